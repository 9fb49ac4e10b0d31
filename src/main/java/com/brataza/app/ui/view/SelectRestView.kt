/*
 * Shows a single-choice action-sheet menu of four text options and reports which one the user
 * picked. click() gives each of the four TextViews a handler that runs changeBackground. That
 * method highlights the tapped option, clears the other backgrounds and tells the optional
 * OnClickResult which TVTYPE was chosen. hintTogether and showTogether switch the together option
 * and its divider line as a pair.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.brataza.app.R
import com.brataza.app.u.onClickPro
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.actionsheet.BaseActionSheet
import com.telnotec.view.actionsheet.BaseActionView
import kotlinx.android.synthetic.main.layout_select_rest.view.*
import org.jetbrains.anko.backgroundColor

class SelectRestView : BaseActionView {

    private var mListener: OnClickResult? = null

    constructor(context: Context, parentView: BaseActionSheet<*>) : super(context, parentView)

    enum class TVTYPE {
        COURSE, STUDY, SERVICE, TOGETHER
    }

    interface OnClickResult {
        fun result(view: View, type: TVTYPE)
    }

    /**
     * Filled in initView in the order course, study, together, service; changeBackground and click
     * walk this list, so initView must run before either.
     */
    private lateinit var tvs: MutableList<TextView>

    override fun initView(view: View) {
        tvs = ArrayList()
        with(tvs) {
            add(tvCourse)
            add(tvStudy)
            add(tvTogether)
            add(tvService)
        }
        click()
    }

    fun setOnClickResult(listener: OnClickResult) {
        this.mListener = listener
    }

    /**
     * Passing null, or a view not in tvs, clears every highlight and notifies no one; with no
     * listener set, the highlight still changes.
     */
    fun changeBackground(tv: TextView?) {
        tvs.forEach {
            if (it == tv) {
                it.backgroundColor = context.resources.getColor(R.color.color_d8_05)
                when {
                    it == tvCourse -> mListener?.result(it, TVTYPE.COURSE)
                    it == tvStudy -> mListener?.result(it, TVTYPE.STUDY)
                    it == tvTogether -> mListener?.result(it, TVTYPE.TOGETHER)
                    it == tvService -> mListener?.result(it, TVTYPE.SERVICE)
                }
            } else {
                it.background = null
            }
        }
    }

    fun hintTogether() {
        tvTogether.VDismiss()
        vLine1.VDismiss()
    }

    fun showTogether() {
        tvTogether.VShow()
        vLine1.VShow()
    }

    override fun getLayoutId(): Int = R.layout.layout_select_rest

    private fun click() {
        tvs.forEach { i ->
            i.onClickPro {
                changeBackground(i)
            }
        }
    }
}
