/*
 * Shows a list of strings, one TextView row each, and reports taps by row position to the listener
 * passed in. Callers replace the whole list through update.
 */
package com.brataza.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.R

class SingleTextAdapter(
    private val mContext: Context,
    private val mListener: OnItemClickListener
) : RecyclerView.Adapter<SingleTextAdapter.VH>() {
    private val list = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = View.inflate(mContext, R.layout.item_single_text, null)
        return VH(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        with(holder) {
            tv_text.text = list[position]
            // The lambda captures the position at bind time, which stays correct because update
            // rebinds every row through notifyDataSetChanged.
            rel_root.setOnClickListener {
                mListener.onClick(position)
            }
        }
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to argList do not show
     * until update runs again.
     */
    fun update(argList: List<String>) {
        list.clear()
        list.addAll(argList)
        notifyDataSetChanged()
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val tv_text = v.findViewById<TextView>(R.id.tv_text)
        val rel_root = v.findViewById<RelativeLayout>(R.id.rel_root)
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
    }
}
