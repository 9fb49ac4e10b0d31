/*
 * Shows a self-study card with two line charts: one of daily study minutes for the current week
 * against a 40-minute daily target, and one of the last twelve weeks or months. initView wires the
 * tab and panel clicks, sets up both charts after a 1000 ms delay, and starts the current-week and
 * twelve-week requests. Each response callback first sets the y-axis ceiling and then fills its
 * chart. On the twelve-period path, limitLine must draw the target line before setTwelveChartData,
 * because that method reads the line. mMonth is set by the tabs and shared by both twelve-period
 * callbacks to decide which answer is kept.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.DashPathEffect
import android.util.AttributeSet
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.model.DataListModel
import com.brataza.app.model.StudyEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.globalDelayPerform
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.mpchart.ChartMarkerView
import com.brataza.app.ui.view.mpchart.XAxisValueFormatter
import com.telnotec.utils.cmhlibrary.dateToStamp
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import kotlinx.android.synthetic.main.view_self_study.view.*
import org.jetbrains.anko.textColor

class SelfStudyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DataCardView(context, attrs, defStyleAttr) {

    // The tab shown; an answer for the other tab that comes late is dropped.
    private var mMonth = false

    override fun initView() {
        // The two panel clicks pass rlPositive and rlReverse to toggle in opposite orders.
        tvMoreStudy.onClickPro {
            toggle(rlPositive, rlReverse)
        }
        ivCourseClose.onClickPro {
            toggle(rlReverse, rlPositive)
        }
        // The chosen tab gets the filled white background and dark text, and the other tab gets
        // the stroked background and light text. mMonth is set before the request so that its
        // callback keeps the answer.
        tvWeek.onClickPro {
            tvWeek.setBackground(resources.getDrawable(R.drawable.bg_white_c14))
            tvWeek.textColor = resources.getColor(R.color.color_5a5a)
            tvMonth.setBackground(resources.getDrawable(R.drawable.bg_white_stroke_f80_c14))
            tvMonth.textColor = resources.getColor(R.color.color_ffff)
            mMonth = false
            getTwelveWeekData()
        }
        tvMonth.onClickPro {
            tvMonth.setBackground(resources.getDrawable(R.drawable.bg_white_c14))
            tvMonth.textColor = resources.getColor(R.color.color_5a5a)
            tvWeek.setBackground(resources.getDrawable(R.drawable.bg_white_stroke_f80_c14))
            tvWeek.textColor = resources.getColor(R.color.color_ffff)
            mMonth = true
            getTwelveMonthData()
        }
        // Chart setup waits 1000 ms. The current-week data is also held for 1000 ms in getData,
        // but only after its request returns, so it is scheduled after this setup.
        globalDelayPerform(1000) {
            selfStudyChart()
            selfStudyTwelveChart()
        }
        getData()
        getTwelveWeekData()
    }

    override fun getLayoutId(): Int = R.layout.view_self_study

    private fun selfStudyChart() {
        lcCourse.setScaleEnabled(false);//是否可以拖动缩放
        lcCourse.axisRight.isEnabled = false//y轴右边是否显示
        lcCourse.description.isEnabled = false//折线图的描述
        lcCourse.legend.isEnabled = false//折线上方格式是否隐藏

        val mv = ChartMarkerView(mActivity)//标记
        mv.setChartView(lcCourse)
        lcCourse.marker = mv


        val xAxis = lcCourse.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM//X轴位置
        xAxis.textColor = resources.getColor(R.color.color_ffff_50)
        xAxis.textSize = 10f//字体大小
        xAxis.axisLineColor = resources.getColor(R.color.color_ffff)
        xAxis.setDrawGridLines(false)//竖网格线


        val leftAxis = lcCourse.axisLeft
        // The floor is 0. The ceiling is set later by setData.
        leftAxis.axisMinimum = 0.0f
        leftAxis.setLabelCount(7, false)
        leftAxis.textColor = resources.getColor(R.color.color_ffff_50)
        leftAxis.textSize = 10f // 数字字体大小
        leftAxis.axisLineColor = resources.getColor(R.color.color_ffff)
        leftAxis.setGridDashedLine(DashPathEffect(floatArrayOf(5f, 10f), 0f))//y轴横格线
        // The dashed line at 40 is the daily target. setData uses the same 40 to pick icons and to
        // build the weekly total.
        val ll1 = LimitLine(40f, "")
        ll1.lineColor = resources.getColor(R.color.color_32cd)
        ll1.lineWidth = 2f
        ll1.enableDashedLine(10f, 5f, 0f)
        leftAxis.addLimitLine(ll1)


    }

    private fun selfStudyTwelveChart() {
        lcTwelve.setScaleEnabled(false);//是否可以拖动缩放
        lcTwelve.axisRight.isEnabled = false//y轴右边是否显示
        lcTwelve.description.isEnabled = false//折线图的描述
        lcTwelve.legend.isEnabled = false//折线上方格式是否隐藏

        val mv = ChartMarkerView(mActivity)//标记
        mv.setChartView(lcTwelve)
        lcTwelve.marker = mv


        val xAxis = lcTwelve.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM//X轴位置
        xAxis.textColor = resources.getColor(R.color.color_ffff_50)
        xAxis.textSize = 10f//字体大小
        xAxis.axisLineColor = resources.getColor(R.color.color_ffff)
        xAxis.setDrawGridLines(false)//竖网格线
        // The twelve points sit at x = 0..11, one per period, with up to 12 labels.
        xAxis.axisMaximum = 12f
        xAxis.setLabelCount(12, false)


        val leftAxis = lcTwelve.axisLeft
        // No ceiling is set here. The twelve-period callbacks set one for each answer.
        leftAxis.axisMinimum = 0.0f
        leftAxis.textColor = resources.getColor(R.color.color_ffff_50)
        leftAxis.textSize = 10f // 数字字体大小
        leftAxis.setLabelCount(8, false)
        leftAxis.axisLineColor = resources.getColor(R.color.color_ffff)
        leftAxis.setGridDashedLine(DashPathEffect(floatArrayOf(5f, 10f), 0f))//y轴横格线
    }

    /**
     * Replaces the week chart's data with one unlabelled set on each call. text[i] becomes the
     * label for x = i through XAxisValueFormatter.
     */
    private fun setChartData(values: ArrayList<Entry>, text: ArrayList<String>) {
        val set1 = LineDataSet(values, "")
        set1.color = resources.getColor(R.color.color_ffff_60)
        set1.setDrawValues(false)
        set1.formLineWidth = 1f
        val data = LineData(set1)
        lcCourse.data = data
        lcCourse.invalidate()
        val xAxis = lcCourse.xAxis
        xAxis.valueFormatter = XAxisValueFormatter(text)

    }

    /**
     * This field is shared across calls. Each call clears and refills it, and the same list is
     * handed to the chart's data set.
     */
    private val mStudyList = arrayListOf<Entry>()
    private fun setTwelveChartData(values: ArrayList<StudyEntity>) {
        // Clears the chart and the entry list so that no points remain from the other tab.
        lcTwelve.clear()
        mStudyList.clear()
        val list = arrayListOf<StudyEntity>()
        list.addAll(values)
        val size = values.size
        // Pads the list to twelve items with default StudyEntity objects, and keeps a longer list
        // whole. For example, 10 items get 2 appended.
        if (size < 12) {
            val i = 12 - size
            for (ii in 0 until i) {
                list.add(StudyEntity())
            }
        }
        // Reversal puts the last item at x = 0. With 10 items plus 2 padding, the padding sits at
        // x = 0 and 1, and the first response item lands at x = 11.
        list.map { it.selfstudy_week_num }.reversed().forEachIndexed { index, i ->
            mStudyList.add(BarEntry(index.toFloat(), i.toFloat()))
        }
        mStudyList.forEach {
            // The icon threshold is the target line limitLine() drew: 280 for weeks, 1120 for months.
            val resId = if (it.y > lcTwelve.axisLeft.limitLines[0].limit) R.drawable.ic_chart_other else R.drawable.ic_chart_first
            it.icon = resources.getDrawable(resId)
        }
        if (lcTwelve.data != null && lcTwelve.data.dataSetCount > 0) {
            (lcTwelve.data.getDataSetByIndex(0) as LineDataSet).values = mStudyList
            lcTwelve.data.notifyDataChanged()
            lcTwelve.notifyDataSetChanged()
            lcTwelve.invalidate()
            lcTwelve.animateY(1000)
        } else {
            // Builds a set styled like the week chart, with its x labels taken from
            // Constant.xAxisValueText.
            val set1 = LineDataSet(mStudyList, "")
            set1.color = resources.getColor(R.color.color_ffff_60)
            set1.setDrawValues(false)
            set1.formLineWidth = 1f
            val data = LineData(set1)
            lcTwelve.data = data
            val xAxis = lcTwelve.xAxis
            xAxis.valueFormatter = XAxisValueFormatter(Constant.xAxisValueText)
            lcTwelve.invalidate()
            lcTwelve.animateY(1000)
        }

    }

    private fun getData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SELF_STUDY_WEEK, hashMapOf<String, String>(),
            object : RequestCallBackImp<DataListModel<StudyEntity>>() {
                override fun onHttpSuccess(data: DataListModel<StudyEntity>) {
                    // A null or empty list leaves the week chart untouched. Otherwise setData runs
                    // 1000 ms later.
                    if (!data.data.isNullOrEmpty()) {
                        globalDelayPerform(1000) {
                            setData(data)
                        }
                    }
                }
            })
    }

    /**
     * Builds one point per entry of data.first.week_days, labelled from that entry's week_day
     * date. A null week_days leaves both lists empty, so the total shown is 0.
     */
    fun setData(data: DataListModel<StudyEntity>) {
        val values = arrayListOf<Entry>()
        val xAxisValues = arrayListOf<String>()
        var isCourseToTop = false
        data.first.week_days?.map { it.selfstudy_week_length }?.forEachIndexed { index, i ->
            val resId = if (i > 40) R.drawable.ic_chart_other else R.drawable.ic_chart_first
            values.add(Entry(index.toFloat(), i.toFloat(), resources.getDrawable(resId)))
            // The yyyy-MM-dd date is turned into a stamp and multiplied by 1000 for getWeekOfDate,
            // and the 星期 prefix is removed from the returned name.
            xAxisValues.add(getWeekOfDate(dateToStamp(data.first.week_days!![index].week_day, "yyyy-MM-dd").toLong() * 1000).replace("星期", ""))
            if (i > 120) {
                isCourseToTop = true
            }
        }
        // The y-axis stays at 0..120 unless some day exceeds 120, in which case the library picks
        // the top. For example, a peak of 90 keeps 120, while 150 frees the ceiling.
        if (isCourseToTop) {
            lcCourse.axisLeft.resetAxisMaximum()
        } else {
            lcCourse.axisLeft.axisMaximum = 120f
        }
        setChartData(values, xAxisValues)
        // The goal is 40 minutes per listed day, so 7 days give 280, shown as, for example,
        // 150/280. The current number is coloured color_32cd, the rest color_ffff, and the unit
        // text is set at size 12.
        val allCourseTime = values.size * 40
        val currentTime = data.first.selfstudy_week_num.toString()
        tvCurrentTime.setMultipleText("$currentTime/$allCourseTime" + "分钟").setFirstIndexOf().addText(currentTime, R.color.color_32cd).addText("/$allCourseTime", R.color.color_ffff).addText("分钟", R.color.color_ffff, 12).complete()
    }


    private fun getTwelveWeekData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SELF_STUDY_TWELVE_WEEK, hashMapOf<String, String>(),
            object : RequestCallBackImp<DataListModel<StudyEntity>>() {
                override fun onHttpSuccess(data: DataListModel<StudyEntity>) {
                    if (mMonth) return
                    var isTwelveToTop = false
                    data.data.forEach {
                        // 3 * 7 * 30 = 630. Any week above that frees the ceiling; otherwise the
                        // ceiling stays at 630, above the 280 target line.
                        if (it.selfstudy_week_num > 3 * 7 * 30) {
                            isTwelveToTop = true
                        }
                    }
                    if (isTwelveToTop) {
                        lcTwelve.axisLeft.resetAxisMaximum()
                    } else {
                        lcTwelve.axisLeft.axisMaximum = 630f
                    }
                    // This must run before setTwelveChartData, which reads limitLines[0] to pick
                    // each point's icon.
                    limitLine(1)
                    setTwelveChartData(data.data)
                }
            })
    }

    private fun getTwelveMonthData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SELF_STUDY_TWELVE_MONTH, hashMapOf<String, String>(),
            object : RequestCallBackImp<DataListModel<StudyEntity>>() {
                override fun onHttpSuccess(data: DataListModel<StudyEntity>) {
                    if (!mMonth) return
                    var isTwelveToTop = false
                    data.data.forEach {
                        // 12 * 7 * 30 = 2520 serves as both the threshold and the fixed ceiling,
                        // four times the week value of 630.
                        if (it.selfstudy_week_num > 12 * 7 * 30) {
                            isTwelveToTop = true
                        }
                    }
                    if (isTwelveToTop) {
                        lcTwelve.axisLeft.resetAxisMaximum()
                    } else {
                        lcTwelve.axisLeft.axisMaximum = 2520f
                    }
                    limitLine(4)
                    setTwelveChartData(data.data)
                }
            })
    }

    /**
     * Replaces every target line on the twelve-period chart with one line at multiple × 7 × 40, so
     * limitLines holds exactly one entry afterwards.
     */
    private fun limitLine(multiple: Int) {
        lcTwelve.axisLeft.removeAllLimitLines()
        val ll1 = LimitLine(multiple * 7 * 40f)
        ll1.lineColor = resources.getColor(R.color.color_32cd)
        ll1.lineWidth = 2f
        ll1.enableDashedLine(10f, 5f, 0f)
        lcTwelve.axisLeft.addLimitLine(ll1)
    }

}
