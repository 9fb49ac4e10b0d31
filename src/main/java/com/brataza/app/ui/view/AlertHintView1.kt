/*
 * Builds a hint dialog body from the alert_view_hint layout, with a message and cancel/confirm
 * buttons. Each button forwards to mZhListenerImp and then dismisses the dialog, and the setters
 * return the view so calls can be chained.
 */
package com.brataza.app.ui.view

import android.content.Context
import com.brataza.app.R
import com.brataza.app.u.onClickPro
import com.telnotec.utils.vhlibrary.VDismiss
import com.telnotec.view.library.AlertBaseView
import kotlinx.android.synthetic.main.alert_view_hint.view.*

class AlertHintView1(context: Context) : AlertBaseView(context) {

    override fun getLayoutId() = R.layout.alert_view_hint

    override fun initView() {
    }

    override fun initData() {
        // The listener is called before the dismiss, so its callback runs while the dialog is
        // still showing.
        tvAlertCancel.onClickPro{
            mZhListenerImp.performNo()
            dialog?.dismiss()
        }
        tvAlertConfirm.onClickPro {
            mZhListenerImp.performOk()
            dialog?.dismiss()
        }
    }

    fun setLeftBtnText(text: String): AlertHintView1 {
        tvAlertCancel.text = text
        return this
    }
    fun setRightBtnText(text: String): AlertHintView1 {
        tvAlertConfirm.text = text
        return this
    }

    // Hides the cancel button and both divider views, leaving only the confirm button.
    fun setOneBt(): AlertHintView1 {
        VDismiss(tvAlertCancel)
        VDismiss(vAlertLine)
        VDismiss(vLine)

        return this
    }

    fun setTipContent(text:String):AlertHintView1{
        tvAlertContent.text = text
        return this
    }

    var title = ""
        set(value) {
            tvAlertContent.text = value
        }

}
