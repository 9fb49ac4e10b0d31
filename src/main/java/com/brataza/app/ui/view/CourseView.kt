/*
 * A card view that shows the current week's course records on a calendar and a bar chart of the
 * last twelve weeks or twelve months, all loaded through mActivity's JSON requests. initView sets
 * up the chart and calendar, wires the flip and tab buttons, and asks for the current week once.
 * Each twelve-period request sets a y-axis cap and then passes its list to setData, which pads and
 * reverses it into bars. The mMonth flag is set by the tab clicks before each request, and each
 * callback checks it, so only the answer matching the chosen tab is drawn.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.model.DataListModel
import com.brataza.app.model.WeekEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.mpchart.ChartMarkerView
import com.brataza.app.ui.view.mpchart.XAxisValueFormatter
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.stampToDate
import kotlinx.android.synthetic.main.view_cuorse.view.*
import org.jetbrains.anko.textColor

/**
 * 课程视图
 */
class CourseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DataCardView(context, attrs, defStyleAttr), CalendarView.OnCalendarInterceptListener {
    /* 周数据 */
    private val mWeekList = arrayListOf<WeekEntity>()

    /* 柱状图数据 */
    private val course = arrayListOf<BarEntry>()

    // The tab shown; an answer for the other tab that comes late is dropped.
    private var mMonth = false

    override fun getLayoutId(): Int {
        return R.layout.view_cuorse
    }

    override fun initView() {
        vCalendar.setMonthViewScrollable(false)
        vCalendar.setOnCalendarInterceptListener(this)
        bcData.description.isEnabled = false
        bcData.setScaleEnabled(false)
        val rightAxis: YAxis = bcData.getAxisRight()
        rightAxis.isEnabled = false
        val l: Legend = bcData.getLegend()
        l.isEnabled = false
        val xAxis: XAxis = bcData.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        // The x range of 12 matches setData, which places twelve bars at x 0 through 11.
        xAxis.mAxisMaximum = 12f
        xAxis.setLabelCount(12, false)
        xAxis.textColor = resources.getColor(R.color.color_ffff_50)
        val leftAxis: YAxis = bcData.axisLeft
        leftAxis.setDrawGridLines(false)
        leftAxis.axisMinimum = 0f
        leftAxis.setLabelCount(8, false)
        leftAxis.textColor = resources.getColor(R.color.color_ffff_50)
        /* 柱状图 marker */
        val marker = ChartMarkerView(mActivity)
        marker.chartView = bcData
        bcData.marker = marker
        /* 参考线 */
        val ll1 = LimitLine(7f, "")
        ll1.lineColor = resources.getColor(R.color.color_32cd)
        ll1.lineWidth = 2f
        ll1.enableDashedLine(10f, 5f, 0f)
        leftAxis.addLimitLine(ll1)
        // Flips to the back side and loads weeks without resetting mMonth, so the week answer is
        // drawn only if the week tab was the last one picked.
        tvMoreCourse.onClickPro {
            toggle(rlPositive, rlReverse)
            getTwelveWeekData()
        }
        ivCourseClose.onClickPro {
            toggle(rlReverse, rlPositive)
        }
        tvWeek.onClickPro {
            tvWeek.background = resources.getDrawable(R.drawable.bg_white_c14)
            tvWeek.textColor = resources.getColor(R.color.color_5a5a)
            tvMonth.background = resources.getDrawable(R.drawable.bg_white_stroke_f80_c14)
            tvMonth.textColor = resources.getColor(R.color.color_ffff)
            // The flag must change before the request so that the callback's check sees the new
            // tab.
            mMonth = false
            getTwelveWeekData()
        }
        tvMonth.onClickPro {
            tvMonth.background = resources.getDrawable(R.drawable.bg_white_c14)
            tvMonth.textColor = resources.getColor(R.color.color_5a5a)
            tvWeek.background = resources.getDrawable(R.drawable.bg_white_stroke_f80_c14)
            tvWeek.textColor = resources.getColor(R.color.color_ffff)
            mMonth = true
            getTwelveMonthData()
        }
        /* 首次进入 */
        getWeekData()
    }

    /**
     * 获取本周扩课数据
     */
    private fun getWeekData() {
        mActivity.getOkHttpJsonRequest(
            Constant.GET_FC_WEEK_LOG,
            hashMapOf(),
            object : RequestCallBackImp<DataListModel<WeekEntity>>() {
                override fun onHttpSuccess(data: DataListModel<WeekEntity>) {
                    // Clearing first makes each answer replace the previous week list instead of
                    // adding to it.
                    mWeekList.clear()
                    mWeekList.addAll(data.data)
                    if (mWeekList.isNotEmpty()) {
                        val first = mWeekList.first()
                        /* 本周课程数量 */
                        val fc_week_num = first.fc_week_num
                        // The count is the number of week_days entries, or 0 when the list is
                        // null. For example, fc_week_num 3 with five days gives "3 / 5", with "/
                        // 5" passed as the second argument.
                        val course_count = first.week_days?.size ?: 0
                        tvCourseCount.setSingleText(
                            "$fc_week_num / $course_count","/ $course_count", R.color.color_ffff
                        )
                        /* 当前年月 */
                        tvCurrentDate.text =
                            stampToDate(dateToStamp(first.fc_week_start_time, "yyyy-MM-dd"), "yyyy-MM")
                        val fcDateList = first.week_days?.map {
                            val fdl = it.week_day.split("-")
                            fdl.map { fd -> fd.toInt() }
                        }
                        /* 扩课颜色标记 */
                        val map = hashMapOf<String, Calendar>()
                        fcDateList?.forEachIndexed { index, list ->
                            var isFixed = first.week_days?.get(index)?.is_fixedcourse ?: 2
                            val color = if (isFixed == 1)
                                resources.getColor(R.color.color_32cd)
                            else 0
                            val calendar = getSchemeCalendar(list[0], list[1], list[2], color)
                            // The key is the calendar's string form, so two entries for the same
                            // day keep only the later one.
                            map[calendar.toString()] = calendar
                        }
                        vCalendar.setSchemeDate(map)
                    }
                }
            }
        )
    }

    /**
     * 获取最近12周扩课数据
     */
    private fun getTwelveWeekData() {
        mActivity.getOkHttpJsonRequest(
            Constant.GET_FC_TWELVE_WEEK,
            hashMapOf(),
            object : RequestCallBackImp<DataListModel<WeekEntity>>() {
                override fun onHttpSuccess(data: DataListModel<WeekEntity>) {
                    // Drops this answer if the month tab was chosen while it was in flight.
                    if (mMonth) return
                    // If any week has more than 14 courses, the axis scales itself; otherwise it
                    // is fixed at 0 to 14 so that small weeks keep the same scale.
                    val any: Boolean = data.data.any {/* 是否大于14课程 */
                        it.fc_week_num.toInt() > 14
                    }
                    if (any) {
                        bcData.axisLeft.resetAxisMaximum()
                    } else {
                        bcData.axisLeft.axisMaximum = 14f
                    }
                    setData(data.data)
                }
            }
        )
    }


    /**
     * 获取最近12月扩课数据
     */
    private fun getTwelveMonthData() {
        mActivity.getOkHttpJsonRequest(
            Constant.GET_FC_TWELVE_MONTH,
            hashMapOf(),
            object : RequestCallBackImp<DataListModel<WeekEntity>>() {
                override fun onHttpSuccess(data: DataListModel<WeekEntity>) {
                    // Mirror of the week check: the answer is dropped unless the month tab is
                    // still chosen.
                    if (!mMonth) return
                    // The month cap is 56, used the same way as the week cap of 14.
                    val any: Boolean = data.data.any {/* 是否大于56课程 */
                        it.fc_week_num.toInt() > 56
                    }
                    if (any) {
                        bcData.axisLeft.resetAxisMaximum()
                    } else {
                        bcData.axisLeft.axisMaximum = 56f
                    }
                    setData(data.data)
                }
            }
        )
    }

    /**
     * Turns at most twelve entries into bars, reusing the chart's existing data set when there is
     * one.
     */
    private fun setData(values: ArrayList<WeekEntity>) {
        bcData.clear()
        course.clear()
        // Copies the list so that padding never changes the caller's list. More than twelve items
        // are all kept, giving bars past x 11.
        val list = ArrayList<WeekEntity>(values)
        /* 不足12项时补空数据 */
        val space = 12 - values.size
        if (values.size < 12) {
            repeat(space) {
                list.add(WeekEntity())
            }
        }
        // The list is reversed, so its last item lands at x 0. With 10 values plus 2 padding
        // entries, the padding is drawn at x 0 and 1 and the first value at x 11.
        list.map {
            it.fc_week_num
        }.reversed().forEachIndexed { index, it ->
            course.add(BarEntry(index.toFloat(), it.toFloat()))
        }
        // takeIf runs on the view: with a data set present the apply branch updates it in place,
        // and otherwise run builds a new one.
        takeIf { bcData.getData() != null && bcData.data.dataSetCount > 0 }
            ?.apply {
                val set1 = bcData.data.getDataSetByIndex(0) as BarDataSet
                set1.values = course
                // The data must be notified before the chart so that the chart recomputes its
                // bounds from the new values.
                bcData.data.notifyDataChanged()
                bcData.notifyDataSetChanged()
                bcData.invalidate()
                bcData.animateY(2000)
            } ?: run {
            val set = BarDataSet(course, "")
            set.setGradientColor(
                resources.getColor(R.color.color_99e3),
                resources.getColor(R.color.color_32b7)
            )
            set.setDrawValues(false)
            set.formLineWidth = 1f
            val data = BarData(set)
            // Bars are 0.4 x-units wide, leaving a 0.6 gap between neighbours one unit apart.
            data.barWidth = 0.4f
            bcData.data = data
            // The formatter labels the x axis from Constant.xAxisValueText and is set only when
            // the chart is first built.
            bcData.xAxis.valueFormatter = XAxisValueFormatter(Constant.xAxisValueText)
            bcData.invalidate()
            bcData.animateY(2000)
        }
    }

    /**
     * 获取标记calendar
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int): Calendar {
        // Builds the key object for setSchemeDate; a colour of 0 leaves schemeColor at its
        // default.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        if (color != 0) calendar.schemeColor = color
        return calendar
    }

    /**
     * Returning true intercepts every date, so no day on the calendar can be selected.
     */
    override fun onCalendarIntercept(calendar: Calendar): Boolean {
        return true
    }

    /**
     * Intercepted taps are ignored.
     */
    override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {

    }
}
