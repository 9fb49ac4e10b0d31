/*
 * Supplies BaseView with the view_heart_data layout and does no setup of its own in initView.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet

import com.brataza.app.R

class HeartDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseView(context, attrs, defStyleAttr) {


    override fun getLayoutId(): Int = R.layout.view_heart_data

    override fun initView() {
    }
}
