/*
 * Renders each UserEntity as a month header above a non-scrollable CalendarView set to the
 * entity's rYear, rMonth and rDay. After layout, the calendar's height is copied by reflection
 * from the month pager's private mCurrentViewHeight field. Clicked dates go to an optional
 * OnDateClick, which is registered with setOnDateClick.
 */
package com.brataza.app.adapter

import android.content.Context
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.brataza.app.ui.view.RestCalendar
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

class RestCalendarAdapter(any: Any) : RecyclerAdapter(any), RecyclerData{
    override fun getLayoutResId(): Int {
        return R.layout.item_rest_calendar
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val bean = getEntity(position) as UserEntity
        val tvMonth = holder.getTextView(R.id.tvMonth)
        val cvCalendar = holder.getTView<CalendarView>(R.id.cvCalendar)

        //滚动到指定日期
        cvCalendar.scrollToCalendar(bean.rYear, bean.rMonth, bean.rDay)
        //修改每个日期的类
        cvCalendar.setMonthView(RestCalendar(context).javaClass)
        //是不是能滚动。true可以滚动，false不可以滚动
        cvCalendar.setMonthViewScrollable(false)

        tvMonth.text = "${bean.rYear}年${bean.rMonth}月"

        //修改日历的高度，滚到指定位置调用。设置view的高度，把日历的高度转给view。
        cvCalendar.post {
            val layoutParams = cvCalendar.layoutParams

            //反射得到这个属性值
            val c = cvCalendar.getMonthViewPager().javaClass
            val monthViewPager = cvCalendar.getMonthViewPager()
            // getDeclaredField searches only the pager's own class, not its superclasses, and
            // throws NoSuchFieldException if the field is not there.
            val declaredField = c.getDeclaredField("mCurrentViewHeight")
            declaredField.setAccessible(true)
            val property = declaredField.getInt(monthViewPager)

            //把mCurrentViewHeight属性的值，转给view的高度。
            layoutParams.height = property
            cvCalendar.layoutParams = layoutParams
        }

        cvCalendar.setOnCalendarSelectListener(object: CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only selections with isClick true are forwarded; if no listener has been set,
                // nothing happens.
                if(isClick){
                    mClick?.click(calendar,isClick)
                }
            }
        })

    }
    /**
     * Stays null until setOnDateClick is called, so earlier clicks are dropped.
     */
    private var mClick: OnDateClick? = null

    fun setOnDateClick(click: OnDateClick){
        mClick = click
    }

    interface OnDateClick{
        fun click(calendar: Calendar,isClick: Boolean)
    }
}
