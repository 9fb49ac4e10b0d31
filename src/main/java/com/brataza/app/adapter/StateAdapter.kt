/*
 * Shows one row per string, each with a title and three state icons at high, secondary and low
 * level. The constructor loads the strings into the base class's baseDatas. Then convert picks
 * each icon from a four-entry drawable array by the row's position.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.vhlibrary.imageSelectors
import com.telnotec.view.crvlibrary.RecyclerData

class StateAdapter(any: Any, list: ArrayList<String>) : RecyclerAdapter(any),
    RecyclerData {

    /**
     * Replaces any existing base data with the given list and notifies, so the adapter shows
     * exactly these strings from creation.
     */
    init {
        this.baseDatas.clear()
        this.baseDatas.addAll(list)
        notifyDataSetChanged()
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_state_preview
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val tvClass = holder.getTextView(R.id.tvTitle)

        val ivHigh = holder.getImageView(R.id.ivHigh)
        val ivSecondary = holder.getImageView(R.id.ivSecondary)
        val ivLow = holder.getImageView(R.id.ivLow)

        tvClass.text = baseDatas[position].toString()

        val high = intArrayOf(
            R.drawable.ic_gt_high,
            R.drawable.ic_jt_high,
            R.drawable.ic_cb_high,
            R.drawable.ic_lh_high
        )
        // The selector lambda indexes by position, and each array holds four drawables, so it only
        // fits positions 0 to 3.
        ivHigh.imageSelectors(high) { it[position] }


        val secondary = intArrayOf(
            R.drawable.ic_gt_secondary,
            R.drawable.ic_jt_secondary,
            R.drawable.ic_cb_secondary,
            R.drawable.ic_lh_secondary
        )
        ivSecondary.imageSelectors(secondary) { it[position] }


        val low = intArrayOf(
            R.drawable.ic_gt_low,
            R.drawable.ic_jt_low,
            R.drawable.ic_cb_low,
            R.drawable.ic_lh_low
        )
        ivLow.imageSelectors(low) { it[position] }
    }
}
