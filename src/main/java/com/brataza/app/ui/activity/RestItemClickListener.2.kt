package com.brataza.app.ui.activity

import android.view.View
import android.widget.Toast
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.brataza.app.ui.view.SelectRestView
import com.brataza.app.ui.view.SetRestTimeViewV2
import com.brataza.app.ui.view.schedule.RestDetail
import com.brataza.app.ui.view.schedule.ScheduleView
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.view.library.GraceAlertKt

class RestItemClickListener
	(private val activity: MyRest1Activity) : ScheduleView.OnItemClickListener
{
	override fun click(
		position: Int
	)
	{
		// Entries whose workrest_time is 0 get no dialog and leave editType and editPosition
		// untouched.
		if ((activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity).workrest_time != 0L)
		{
			// Edit state is set before the type check, so types 4 and 5 also leave editType 2 and
			// this position set.
			activity.editType = 2
			activity.editPosition = position
			if ((activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity).workrest_type != 4 &&
				(activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity).workrest_type != 5)
			{
				// Computed once when the detail opens. The edit button reuses it, scaled by 1000,
				// as the date for setBaseData.
				val date = (dateToStamp(
					(activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity).workrest_time.toString(),
					"yyyy-MM-dd"
				).toLong() * 1000)
				val graceAlert = GraceAlertKt<RestDetail>(activity)
				val restDetail = RestDetail(activity)
				graceAlert.setView(restDetail)
				restDetail
					.apply {
						setData(activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity)
						setClick(View.OnClickListener {
							activity.mSetRestTimeView.show()
							(activity.mSetRestTimeView.view as SetRestTimeViewV2).scroll2Top()
							(activity.mSetRestTimeView.view as SetRestTimeViewV2).setBaseData(
								when ((activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as
									UserEntity).workrest_type)
								{
									// Any type outside 1 to 5 is shown as COURSE.
									1 ->
									{
										SelectRestView.TVTYPE.COURSE
									}
									2 ->
									{
										SelectRestView.TVTYPE.STUDY
									}
									3 ->
									{
										SelectRestView.TVTYPE.SERVICE
									}
									4 ->
									{
										SelectRestView.TVTYPE.TOGETHER
									}
									5 ->
									{
										SelectRestView.TVTYPE.TOGETHER
									}
									else ->
									{
										SelectRestView.TVTYPE.COURSE
									}
								},
								activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as UserEntity,
								date, activity.editType
							)
							// The selection view is closed and its highlight reset, so only the
							// time editor stays open.
							activity.mSelectRestView.dismiss()
							(activity.mSelectRestView.view as SelectRestView).
								changeBackground(null)
							// Only type 3 (service) needs the service list loaded into the editor.
							if ((activity.findViewById<ScheduleView>(R.id.svTemplate).list[position] as
								UserEntity).workrest_type == 3)
							{
								(activity.mSetRestTimeView.view as
								SetRestTimeViewV2).setServiceList(activity.serviceList)
							}
						})
						delClick(
							RestDetailDelClick(this@RestItemClickListener, this)
						)
					}
				graceAlert.show()
			}
			else
			{
				// Types 4 and 5 can't be edited from the template, so only a toast is shown.
				Toast.makeText(activity, "模板中的共修不可更改", Toast.LENGTH_SHORT).show()
			}
		}
	}
}
