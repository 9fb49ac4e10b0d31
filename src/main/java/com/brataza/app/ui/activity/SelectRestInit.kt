/*
 * Wires the rest-type picker so that choosing a type opens the rest-time editor, scrolled to the
 * top and seeded with that type, the activity's currentTime and editType. For TOGETHER, it first
 * counts schedule entries whose workrest_type is 4 or 5, and at two or more it asks for
 * confirmation before opening the editor. For SERVICE, it also hands the editor the activity's
 * serviceList. On every path the picker is dismissed and its background cleared right after the
 * choice, even while a confirmation dialog is still open.
 */
package com.brataza.app.ui.activity

import android.view.View
import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView1
import com.brataza.app.ui.view.SelectRestView
import com.brataza.app.ui.view.schedule.ScheduleView
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.grace_alert

internal class SelectRestInit(private val activity: MyRest1Activity) : (SelectRestView) -> Unit {

    override fun invoke(selectRestView: SelectRestView) {
        selectRestView.setOnClickResult(object : SelectRestView.OnClickResult {
            override fun result(view: View, type: SelectRestView.TVTYPE) {
                if (type == SelectRestView.TVTYPE.TOGETHER) {  //共修
                    var haveTogether = 0
                    activity.findViewById<ScheduleView>(R.id.svContent).getList().forEach {
                        if (it.workrest_type == 4 || it.workrest_type == 5) {
                            haveTogether++
                        }
                    }
                    // With zero or one matching entry, the editor opens directly; for example,
                    // entries of types 4, 5 and 1 give a count of 2 and trigger the prompt.
                    if (haveTogether >= 2) {
                        selectRestView.context.apply {
                            grace_alert(this) {
                                setView(AlertHintView1::class.java) {
                                    setTipContent("请确认共修时间是否重复设置？")
                                        .setRightBtnText("继续设置")
                                    // Declining the prompt leaves the editor closed, although the
                                    // picker is still dismissed below.
                                    onPositive(GraceAlertManager.textOk) {
                                        activity.mSetRestTimeView.show()
                                        activity.mSetRestTimeView.view.scroll2Top()
                                        activity.mSetRestTimeView.view.setBaseData(type, null, activity.currentTime, activity.editType)
                                    }
                                }
                            }.show()
                        }
                    } else {
                        activity.mSetRestTimeView.show()
                        activity.mSetRestTimeView.view.scroll2Top()
                        activity.mSetRestTimeView.view.setBaseData(type, null, activity.currentTime, activity.editType)
                    }
                } else {
                    activity.mSetRestTimeView.show()
                    activity.mSetRestTimeView.view.scroll2Top()
                    activity.mSetRestTimeView.view.setBaseData(type, null, activity.currentTime, activity.editType)
                    // The service list is supplied only for SERVICE, and only after setBaseData
                    // has seeded the view.
                    if (type == SelectRestView.TVTYPE.SERVICE) {
                        activity.mSetRestTimeView.view.setServiceList(activity.serviceList)
                    }
                }
                activity.mSelectRestView.dismiss()
                activity.mSelectRestView.view.changeBackground(null)
            }
        })
    }
}
