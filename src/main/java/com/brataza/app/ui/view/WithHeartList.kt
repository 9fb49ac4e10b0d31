/*
 * Groups one or more WithHeartView blocks vertically in llList, all driven by this list's own
 * waterColumn progress view. mData accumulates the items of every block, and WithHeartLayout
 * copies it when the list is added. setGraduation pushes the same count into both vProgress and
 * waterColumn.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.brataza.app.R
import com.brataza.app.listener.WithHeartListener
import com.brataza.app.model.SincereEntity

import kotlinx.android.synthetic.main.view_with_heart_list.view.*

import org.jetbrains.anko.dip

class WithHeartList @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : BaseView(context, attrs, defStyleAttr), WithHeartListener {

    lateinit var mData: ArrayList<SincereEntity>

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.view_with_heart_list
    }

    fun setTitle(title: String): WithHeartList {
        tvTitle.text = title
        return this
    }

    fun setData(title: String = "", hideLine: Boolean = false, data: ArrayList<SincereEntity>, topMargin: Int = 0): WithHeartList {
        // Each call appends another WithHeartView to llList, and its items to mData.
        mData = if (::mData.isInitialized) ArrayList(mData + data) else data
        // This list is passed as the listener that each block notifies on every tap.
        val attListView = WithHeartView(this, context)

        // Each block receives the shared waterColumn, so taps in any block move this list's one
        // progress view.
        attListView.setData(title, hideLine, data, waterColumn)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = context.dip(topMargin)
        llList.addView(attListView, params)
        return this
    }

    fun setGraduation(parameter: Int): WithHeartList {
        vProgress.setGradation(parameter, 6)
        waterColumn.setCount(parameter)
        return this
    }

    override fun onWithHeartClick(text: String) {
    }
}
