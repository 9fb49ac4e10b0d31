/*
 * Handles the save-only action. An empty template name is rejected with a toast; otherwise, after
 * confirmation, it saves through setWorkrestTemplate with the activity's editId, editStatus and 1.
 */
package com.brataza.app.ui.activity

import android.widget.EditText
import android.widget.Toast
import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.grace_alert

internal class SaveTemplateOnlyClick(private val activity: MyRest1Activity) : () -> Unit {
    override fun invoke() {
        val etName = activity.findViewById<EditText>(R.id.etName)
        // Whitespace is not trimmed, so a blank-looking name of spaces is accepted.
        if (etName.text.toString().isEmpty()) {
            Toast.makeText(activity, "请输入模板名称", Toast.LENGTH_SHORT).show()
            return
        }
        grace_alert(activity) {
            setView(AlertHintView::class.java) {
                title = "是否保存当前模板?"
                onPositive(GraceAlertManager.textOk) {
                    activity.setWorkrestTemplate(activity.editId, activity.editStatus, 1)
                }
            }
        }.show()
    }

}
