/*
 * Handles taps on the host's two schedules. In content mode, a tap on a cell with a nonzero time
 * selects its column and syncs the host's date, week strip and month label. It then opens a
 * RestDetail whose delete asks for confirmation and calls delUserWorkrest. In template mode, the
 * RestDetail's delete goes through RestDeleteClickListener instead. Both modes set editType and
 * editPosition on the host before the edit button can run, and edit passes editType on to the time
 * editor.
 */
package com.brataza.app.ui.activity

import android.view.View
import android.widget.Toast

import com.brataza.app.R
import com.brataza.app.ui.view.AlertHintView
import com.brataza.app.ui.view.SelectRestView
import com.brataza.app.ui.view.TypefaceTextView
import com.brataza.app.ui.view.schedule.RestDetail
import com.brataza.app.ui.view.schedule.ScheduleView
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.crvlibrary.CleverRecyclerView
import com.telnotec.view.library.GraceAlertKt
import com.telnotec.view.library.GraceAlertManager
import com.telnotec.view.library.graceAlert

class RestItemClickListener(val host: MyRest1Activity, private val template: Boolean = false) :
    ScheduleView.OnItemClickListener {
    override fun click(position: Int) {
        // The template schedule (svTemplate) is handled by templateClick.
        if (template) return templateClick(position)
        // Cells whose workrest_time is 0 are ignored entirely.
        if (host.findViewById<ScheduleView>(R.id.svContent).getList()[position].workrest_time != 0L) {
            // editType 1 marks a content-schedule edit; edit forwards it to setBaseData.
            host.editType = 1
            host.editPosition = position
            // The column index is position % 7 and indexes day7List, so position 9 gives column 2.
            val clickPos = position % 7
            host.findViewById<ScheduleView>(R.id.svContent).setColBackground(clickPos)
            // The parsed stamp is scaled by 1000 before being stored, and stampToDate below
            // formats it for the month label.
            host.currentTime = dateToStamp(
                host.day7List[clickPos].workrest_time.toString(),
                "yyyy-MM-dd"
            ).toLong() * 1000
            host.col = clickPos
            host.setProgress()
            host.graceAlert<RestDetail> {
                setData(
                    host.findViewById<ScheduleView>(R.id.svContent).getList()[position])
                // host.currentTime is read when the edit button is tapped, not when this dialog
                // opens.
                setClick(View.OnClickListener { edit(R.id.svContent, position, host.currentTime) })
                delClick {
                    graceAlert<AlertHintView> {
                        title = "是否删除作息?"
                        onPositive(GraceAlertManager.textOk) {
                            // The list is read again on confirmation, so the id and time come from
                            // whatever entry sits at position then.
                            host.delUserWorkrest(
                                host.findViewById<ScheduleView>(R.id.svContent).getList()[position].workrest_id,
                                host.findViewById<ScheduleView>(R.id.svContent).getList()[position].workrest_time
                            )
                        }
                    }
                }
            }

            // Only the tapped column is flagged as clicked, then day7List is resubmitted so the
            // week strip redraws.
            for (i in host.day7List.indices) {
                host.day7List[i].click = i == clickPos
            }
            host.findViewById<CleverRecyclerView>(R.id.rvWeek).builder.setData(
                host.day7List
            )
            host.findViewById<TypefaceTextView>(R.id.tvMonth).text =
                stampToDate(host.currentTime.toString(), "yyyy年MM月")
        }
    }

    /**
     * The detail's edit button, in both modes: opens the time editor on the schedule's entry at
     * position, dated date, as the list holds it when tapped.
     */
    private fun edit(schedule: Int, position: Int, date: Long) {
        // The entry is read fresh at call time rather than captured when the detail opened.
        val entry = host.findViewById<ScheduleView>(schedule).getList()[position]
        host.mSetRestTimeView.show()
        host.mSetRestTimeView.view.scroll2Top()
        host.mSetRestTimeView.view.setBaseData(
            when (entry.workrest_type) {
                1 -> SelectRestView.TVTYPE.COURSE
                2 -> SelectRestView.TVTYPE.STUDY
                3 -> SelectRestView.TVTYPE.SERVICE
                4 -> SelectRestView.TVTYPE.TOGETHER
                5 -> SelectRestView.TVTYPE.TOGETHER
                else -> SelectRestView.TVTYPE.COURSE
            },
            entry,
            date,
            host.editType
        )
        // The type-selection view is dismissed and its background cleared once the time editor is
        // shown.
        host.mSelectRestView.dismiss()
        host.mSelectRestView.view.changeBackground(null)
        // Only type 3 entries receive the host's serviceList here.
        if (entry.workrest_type == 3) {
            host.mSetRestTimeView.view.setServiceList(host.serviceList)
        }
    }

    /**
     * Template mode: edits an entry of svTemplate (editType 2) with the entry's own date; deletes
     * it locally through RestDeleteClickListener.
     */
    private fun templateClick(position: Int) {
        if (host.findViewById<ScheduleView>(R.id.svTemplate).getList()[position].workrest_time != 0L) {
            // editType 2 marks a template edit for the time editor.
            host.editType = 2
            host.editPosition = position
            // Types 4 and 5 get no detail dialog in the template, only a toast.
            if (host.findViewById<ScheduleView>(R.id.svTemplate).getList()[position].workrest_type != 4 &&
                host.findViewById<ScheduleView>(R.id.svTemplate).getList()[position].workrest_type != 5
            ) {
                // The date comes from the entry's own workrest_time rather than host.currentTime,
                // and is fixed when the dialog opens.
                val date = (dateToStamp(
                    host.findViewById<ScheduleView>(R.id.svTemplate).getList()[position].workrest_time.toString(),
                    "yyyy-MM-dd"
                ).toLong() * 1000)
                // restDetail is kept in a variable so it can be handed to RestDeleteClickListener,
                // which opens the confirmation from it.
                val graceAlert = GraceAlertKt<RestDetail>(host)
                val restDetail = RestDetail(host)
                graceAlert.setView(restDetail)
                restDetail.apply {
                    setData(host.findViewById<ScheduleView>(R.id.svTemplate).getList()[position])
                    setClick(View.OnClickListener { edit(R.id.svTemplate, position, date) })
                    delClick(RestDeleteClickListener(RestItemSecondClick(this@RestItemClickListener, position), this))
                }
                graceAlert.show()
            } else {
                Toast.makeText(host, "模板中的共修不可更改", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
