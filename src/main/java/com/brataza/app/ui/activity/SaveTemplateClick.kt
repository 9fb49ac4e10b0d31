/*
 * Handles the save-and-apply button. When its label reads the save-and-apply string, it requires a
 * template name and asks for confirmation before saving through the activity. With any other
 * label, it asks for confirmation before deleting the current template.
 */
package com.brataza.app.ui.activity

import android.widget.EditText
import android.widget.Toast
import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.TypefaceTextView
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.grace_alert

internal class SaveTemplateClick(private val activity: MyRest1Activity) : () -> Unit {
    override fun invoke() {
        val tvSaveAndApply = activity.findViewById<TypefaceTextView>(R.id.tvSaveAndApply)//另存并应用
        // The button's current label picks the action, so changing the label text or the string
        // resource changes which branch runs.
        if (tvSaveAndApply.text == activity.resources.getString(R.string.str_save_and_apply)) {

            val etName = activity.findViewById<EditText>(R.id.etName)
            // Only an empty name is rejected; a name made only of spaces passes.
            if (etName.text.toString().isEmpty()) {
                Toast.makeText(activity, "请输入模板名称", Toast.LENGTH_SHORT).show()
                return
            }
            grace_alert(activity) {
                setView(AlertHintView::class.java) {
                    title = "是否保存并应用当前模板?"
                    onPositive(GraceAlertManager.textOk) {
                        // Passes zeros as the first two arguments, where the save-only click
                        // passes the activity's editId and editStatus, and 2 rather than 1 as the
                        // last.
                        activity.setWorkrestTemplate(0, 0, 2)
                    }
                }
            }.show()
        } else {
            grace_alert(activity) {
                setView(AlertHintView::class.java) {
                    title = "是否删除当前模板?"
                    onPositive(GraceAlertManager.textOk) {
                        activity.delWorkrestTemplate()
                    }
                }
            }.show()
        }
    }

}
