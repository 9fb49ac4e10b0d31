/*
 * Shows a title and a vertical list of SincereEntity items, filled in through setData.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import com.brataza.app.R
import com.brataza.app.adapter.MentalHintAdapter
import com.brataza.app.model.SincereEntity
import com.telnotec.view.crvlibrary.CleverRecyclerView

class MentalHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseView(context, attrs, defStyleAttr) {

    /**
     * Both views must already be in this view's hierarchy. Each call builds a new vertical layout
     * and adapter, and gives it a fresh ArrayList copy of list.
     */
    fun setData(list: List<SincereEntity>, title: String) {
        val textView = findViewById<TypefaceTextView>(R.id.tvHMTitle)
        textView.text = title
        findViewById<CleverRecyclerView>(R.id.rvExplain).viewWrapper.buildVerticalLayout(MentalHintAdapter(context)).setData(ArrayList(list))
    }

    override fun initView() {


    }

    override fun getLayoutId(): Int {
        return R.layout.view_mental_hint
    }

}
