/*
 * Confirms and performs deletion of a template entry. On click it opens an AlertHintView from the
 * detail dialog. Only the positive button removes the entry at the stored position from svTemplate
 * through removeAndUpdate. The content schedule deletes differently, through delUserWorkrest.
 */
package com.brataza.app.ui.activity

import android.view.View

import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.schedule.RestDetail
import com.brataza.app.ui.view.schedule.ScheduleView
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.graceAlert

class RestDeleteClickListener(
    private val owner: RestItemSecondClick,
    private val detail: RestDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        detail.graceAlert<AlertHintView> {
            title = "是否删除作息?"
            onPositive(GraceAlertManager.textOk) {
                owner.owner.host
                    .findViewById<ScheduleView>(R.id.svTemplate)
                    .removeAndUpdate(owner.position)
            }
        }
    }

}

/** The clicked template entry: its listener and its position in svTemplate. */
class RestItemSecondClick(val owner: RestItemClickListener, val position: Int)
