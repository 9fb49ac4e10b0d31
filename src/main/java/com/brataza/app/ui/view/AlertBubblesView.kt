/*
 * A three-button dialog whose buttons chain through simulated clicks. The later button saves the
 * current record and then clicks confirm. Confirm clicks cancel and then finishes the host. Cancel
 * reports performNo and dismisses the dialog.
 */
package com.brataza.app.ui.view

import android.app.Activity
import android.content.Context
import com.brataza.app.R
import com.brataza.app.saveCurrentRecord
import com.brataza.app.u.onClickPro
import com.telnotec.utils.vhlibrary.VIsShow
import com.telnotec.view.library.AlertBaseView

class AlertBubblesView(context: Context) : AlertBaseView(context) {

    var title = ""
        set(value) {
            // The setter only writes the text view, so the getter keeps returning the empty
            // initial value.
            findViewById<TypefaceTextView>(R.id.tvAlertContent).text = value
        }
    override fun initData() {
        findViewById<TypefaceTextView>(R.id.tvAlertCancel).onClickPro {
            mZhListenerImp.performNo()
            dialog?.dismiss()
        }
        findViewById<TypefaceTextView>(R.id.tvAlertConfirm).onClickPro {
            // The context must be an Activity, or the cast on the next line throws.
            findViewById<TypefaceTextView>(R.id.tvAlertCancel).performClick()
            (context as Activity).finish()
        }
        findViewById<TypefaceTextView>(R.id.tvAlertLater).onClickPro {
            saveCurrentRecord()
            findViewById<TypefaceTextView>(R.id.tvAlertConfirm).performClick()
        }
    }
    /**
     * The dialog must already exist, or the !! throws.
     */
    fun isShow() = dialog!!.VIsShow()
    override fun getLayoutId() = R.layout.alert_view_bubbles
    override fun initView() {}
}
