/*
 * Shows a vertical calendar list of 24 month entries, one per month of the current year and then
 * of the next year, and hands the date the user taps back to the calling screen. initView sets up
 * the header and a button that jumps back to the current month, and initData fills the list
 * through initList. Each jump, at start and on the button, uses the current month from the system
 * clock as a list position.
 */
package com.brataza.app.ui.activity

import android.app.Activity
import android.content.Intent
import com.haibin.calendarview.Calendar
import com.jaeger.library.StatusBarUtil
import com.brataza.app.R
import com.brataza.app.adapter.RestCalendarAdapter
import com.brataza.app.base.BaseActivity
import com.brataza.app.model.UserEntity
import com.brataza.app.u.onClickPro
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VDismiss
import kotlinx.android.synthetic.main.activity_rest_calendar.*

class RestCalendarActivity:BaseActivity() {
    override fun initView() {
        StatusBarUtil.setTranslucentForImageView(this, null)
        VDismiss(tvRight)
        tvTitle.text = "日历"
        // The current month, 1 to 12, minus one is the index of that month within the first,
        // current-year block of the list (March gives position 2), so this never scrolls into the
        // next-year entries.
        onClickPro(tvToday){
            val month = stampToDate(System.currentTimeMillis().toString(),
                "MM"
            ).toInt()
            rvCalendar.builder.recyclerView.scrollToPosition(month - 1)
        }
    }

    override fun initData() {
        initList()
    }
    // Builds 24 entries: positions 0–11 are the current year and positions 12–23 the next, each
    // month numbered 1 to 12.
    private fun initList(){
        val cadapter = RestCalendarAdapter(this)
        rvCalendar.buildVerticalLayout(cadapter)
        val list:MutableList<UserEntity> = mutableListOf()
        for (i in 1..12){
            val entity = UserEntity()
            entity.rYear = stampToDate(System.currentTimeMillis().toString(), "yyyy").toInt()
            entity.rMonth = i
            // Every entry gets today's day of the month, whatever its month.
            entity.rDay = stampToDate(System.currentTimeMillis().toString(), "dd").toInt()
            list.add(entity)
        }
        for (i in 1..12){
            val entity = UserEntity()
            // The year is read from the clock once per entry, so the second block is always one
            // year after the first.
            entity.rYear = stampToDate(System.currentTimeMillis().toString(), "yyyy").toInt()+1
            entity.rMonth = i
            entity.rDay = stampToDate(System.currentTimeMillis().toString(), "dd").toInt()
            list.add(entity)
        }
        rvCalendar.builder.setData(list)
        // A tapped date is sent back as year, month and day extras with RESULT_OK, and the screen
        // closes at once.
        cadapter.setOnDateClick(object : RestCalendarAdapter.OnDateClick {
            override fun click(calendar: Calendar, isClick: Boolean) {
                val intent = Intent()
                intent.putExtra("year", calendar.year)
                intent.putExtra("month", calendar.month)
                intent.putExtra("day", calendar.day)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        // Scrolls to the current month on first display, the same way the today button does.
        val month = stampToDate(System.currentTimeMillis().toString(),
            "MM"
        ).toInt()
        rvCalendar.builder.recyclerView.scrollToPosition(month - 1)
    }
    override fun getLayoutId(): Int {
       return R.layout.activity_rest_calendar
    }
}
