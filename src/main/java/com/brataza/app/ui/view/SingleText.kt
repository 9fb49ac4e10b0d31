/*
 * Wraps a PopupWindow holding a vertical RecyclerView of strings and passes the tapped row's
 * position to the OnClickListener given at construction. The constructor inflates the layout,
 * sizes and configures the popup and wires the adapter. update replaces the rows, and show or
 * showDown toggle the popup below the anchor view or at the bottom of its window. Tapping a row
 * does not close the popup; tapping the root area of the content does.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brataza.app.R
import com.brataza.app.adapter.SingleTextAdapter
import com.brataza.app.u.onClickPro

class SingleText(private val mContext: Context, private val mRootView: View, private var mListener: OnClickListener,
                 width:Int, height:Int) {

    private val mPopupWindow: PopupWindow = PopupWindow(mContext)
    private lateinit var mAdapter: SingleTextAdapter

    private lateinit var rv: RecyclerView
    private lateinit var mRelRoot: RelativeLayout
    private lateinit var relList: RelativeLayout

    init {
        val view = View.inflate(mContext, R.layout.single_text, null)
        // The background drawable lets the outside-touch setting dismiss the popup, and focusable
        // lets it take key input such as back.
        mPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow.width = width
        mPopupWindow.height = height
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.contentView = view
        mPopupWindow.isFocusable = true
        rv = view.findViewById(R.id.rec_list)
        initList(rv)

        mRelRoot = view.findViewById(R.id.rel_root)
        mRelRoot.onClickPro {
            mPopupWindow.dismiss()
        }


        relList = view.findViewById(R.id.relList)
    }

    private fun initList(rv: RecyclerView) {
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv.itemAnimator = DefaultItemAnimator()
        rv.layoutManager = manager

        mAdapter = SingleTextAdapter(mContext, object : SingleTextAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                mListener.onClick(position)
            }
        })
        rv.adapter = mAdapter
    }


    fun update(argList: List<String>) {
        mAdapter.update(argList)

    }

    /**
     * Calling this again while the popup is showing dismisses it instead, so one button can open
     * and close the list.
     */
    fun show() {
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            mPopupWindow.showAsDropDown(mRootView)
        }
    }

    fun showDown(){
        if (mPopupWindow.isShowing) {
            mPopupWindow.dismiss()
        } else {
            mPopupWindow.showAtLocation(mRootView,Gravity.BOTTOM,0,0)
        }
    }


    /**
     * Sets the background of the list container, not of the whole popup.
     */
    fun setBackground(resId: Int) {
        relList.setBackgroundResource(resId)
    }
    interface OnClickListener {
        fun onClick(position: Int)

    }
}
