/*
 * A two-button dialog labelled from getTextNo and getTextOk. Cancel reports performNo and confirm
 * reports performOk, and each then dismisses the dialog.
 */
package com.brataza.app.ui.view

import android.content.Context
import com.brataza.app.R
import com.brataza.app.u.onClickPro
import com.telnotec.view.library.AlertBaseView

class AlertHintView(context: Context) : AlertBaseView(context) {

    var title = ""
        set(value) {
            // The setter only writes the text view, so the getter still returns the empty initial
            // value.
            findViewById<TypefaceTextView>(R.id.tvAlertContent).text = value
        }

    override fun initData() {
        setOutside(false)
        findViewById<TypefaceTextView>(R.id.tvAlertCancel).apply {
            text = getTextNo()
        }
        findViewById<TypefaceTextView>(R.id.tvAlertConfirm).apply {
            text = getTextOk()
        }

        findViewById<TypefaceTextView>(R.id.tvAlertCancel).onClickPro {
            mZhListenerImp.performNo()
            dialog?.dismiss()
        }
        findViewById<TypefaceTextView>(R.id.tvAlertConfirm).onClickPro {
            // The listener is called before dismiss, so the callback runs while the dialog is
            // still showing.
            mZhListenerImp.performOk()
            dialog?.dismiss()
        }
    }


    override fun getLayoutId() = R.layout.alert_view_hint
    override fun initView() {}
}
