/*
 * Fills a hint alert with a prompt asking whether to apply the current template; OK applies the
 * template at the given position in the activity's templateList, using its rw_id.
 */
package com.brataza.app.ui.activity

import com.brataza.app.ui.view.AlertHintView
import com.telnotec.view.library.GraceAlertManager

internal class ApplyTemplateAlert(private val activity: MyRest1Activity, private val position: Int) : (AlertHintView) -> Unit {
    override fun invoke(view: AlertHintView) {
        view.title = "是否应用当前模板?"
        view.onPositive(GraceAlertManager.textOk) {
            activity.setWorkrestByTemplate(activity.templateList[position].rw_id)
        }
    }
}
