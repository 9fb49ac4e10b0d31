/*
 * A dashboard card that draws twelve bars of service counts, switchable between a week tab and a
 * month tab, and also shows a weekly count and a service record list on panels that flip in and
 * out. initView sets up the chart, wires the tab and panel clicks, then sends three independent
 * requests. Each chart callback picks a y-axis cap and hands its list to setData, which pads,
 * reverses and draws it. mMonth is shared by the tab handlers and the chart callbacks, and it is
 * set before each request is sent.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet

import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.brataza.app.Constant
import com.brataza.app.R
import com.brataza.app.adapter.ServiceAdapter
import com.brataza.app.model.DataListModel
import com.brataza.app.model.ServiceEntity
import com.brataza.app.task.RequestCallBackImp
import com.brataza.app.u.onClickPro
import com.brataza.app.ui.view.mpchart.ChartMarkerView
import com.brataza.app.ui.view.mpchart.XAxisValueFormatter
import com.telnotec.utils.cmhlibrary.getSysTimeType

import kotlinx.android.synthetic.main.view_service.view.*
import org.jetbrains.anko.textColor

class ServiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DataCardView(context, attrs, defStyleAttr) {
    /**
     * Y value of the dashed limit line and the y-axis cap on the week tab; the month tab uses four
     * times this, 28.
     */
    private val mBaseNumber = 7f


    /**
     * Bar entries reused on every redraw: setData clears and refills this list and assigns it to
     * the existing data set.
     */
    private val mServiceList = ArrayList<BarEntry>()

    // The tab shown; an answer for the other tab that comes late is dropped.
    private var mMonth = false


    override fun getLayoutId(): Int {
        return R.layout.view_service
    }


    override fun initView() {
        //设置是否可以缩放柱状图
        bcData.setScaleEnabled(false)
        //不显示描述
        bcData.description.isEnabled = false
        //不显示右侧轴
        bcData.axisRight.isEnabled = false

        //图标说明
        bcData.legend.isEnabled = false

        //创建一个 MarkerView 并指定为图表的标记
        val mv = ChartMarkerView(mActivity)
        mv.chartView = bcData
        bcData.marker = mv

        //x轴设置
        bcData.xAxis.apply {
            setDrawGridLines(false)//不显示网格线
            // Twelve label slots, one per bar, because setData pads every list up to twelve
            // entries.
            setLabelCount(12, false)
            position = XAxis.XAxisPosition.BOTTOM
            mAxisMaximum = 12f
            textColor = resources.getColor(R.color.color_ffff_50)
        }

        //y轴设置
        bcData.axisLeft.apply {
            setDrawGridLines(false)
            axisMinimum = 0f
            // Forces eight evenly spaced labels from 0 up to whichever maximum the data callbacks
            // chose.
            setLabelCount(8, true)
            //标尺颜色
            textColor = resources.getColor(R.color.color_ffff_50)
            // The line stays at mBaseNumber on both tabs, so on the month tab with the cap at 28
            // it sits at a quarter of the axis height.
            val llXAis = LimitLine(mBaseNumber, "")
            llXAis.lineColor = resources.getColor(R.color.color_32cd)
            llXAis.lineWidth = 2f
            llXAis.enableDashedLine(10f, 5f, 0f)
            addLimitLine(llXAis)
        }


        tvWeek.onClickPro {
            tvWeek.background = resources.getDrawable(R.drawable.bg_white_c14)
            tvWeek.textColor = resources.getColor(R.color.color_5a5a)

            tvMonth.background = resources.getDrawable(R.drawable.bg_white_stroke_f80_c14)
            tvMonth.textColor = resources.getColor(R.color.color_ffff)
            // Set before the request so the week callback accepts its answer and a month answer
            // still in flight is ignored.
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

        // Shows the current year, formatted from the system time with this pattern.
        tvServiceDate.text = getSysTimeType("yyyy年")

        rvServiceList.buildVerticalLayout<ServiceAdapter>(context)

        tvMoreService.onClickPro {
            // Paired with ivServiceClose below, which passes the same two views in the opposite
            // order to swap them back.
            toggle(rlPositive, rlReverse)
        }
        ivServiceClose.onClickPro {
            toggle(rlReverse, rlPositive)
        }

        tvServiceRecord.onClickPro {
            toggle(rlPositive, llReverse)
        }

        ivServiceClose2.onClickPro {
            toggle(llReverse, rlPositive)
        }

        // The week chart loads first, matching mMonth's default of false.
        getTwelveWeekData()
        getData()
        getServiceData()
    }

    /**
     * 获取一周数据
     */
    private fun getData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SERVICE_WEEK_LOG, HashMap<String, String>(), object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
            override fun onHttpSuccess(data: DataListModel<ServiceEntity>) {
                // Only the first item is read; a null or empty list leaves the previous count on
                // screen.
                if (!data.data.isNullOrEmpty()) {
                    val item = data.first
                    tvServiceCount.text = item.service_week_num.toString()
                }
            }
        })
    }

    /**
     * 12周数据
     */
    private fun getTwelveWeekData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SERVICE_TWELVE_WEEK, HashMap<String, String>(), object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
            override fun onHttpSuccess(data: DataListModel<ServiceEntity>) {
                // For example, if the user taps Month before the week reply arrives, this reply is
                // dropped so it cannot overwrite the month bars.
                if (mMonth) return
                var isGreat = false
                data.data.forEach {
                    // If any week is above 7, the axis scales to the data. Otherwise it stays
                    // capped at 7, so a week maximum of 5 draws on a 0 to 7 axis with the limit
                    // line at the top.
                    if (it.service_week_num > mBaseNumber) {
                        isGreat = true
                    }
                }
                if (isGreat) {
                    bcData.axisLeft.apply {
                        resetAxisMaximum()
                    }
                } else {
                    bcData.axisLeft.apply {
                        axisMaximum = mBaseNumber
                    }
                }
                setData(data.data)
            }
        })
    }

    /**
     * 12月数据
     */
    private fun getTwelveMonthData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_SERVICE_TWELVE_MONTH, HashMap<String, String>(), object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
            override fun onHttpSuccess(data: DataListModel<ServiceEntity>) {
                if (!mMonth) return
                var isGreat = false
                data.data.forEach {
                    // Month values are checked against 28 using the same service_week_num field
                    // that the week data uses.
                    if (it.service_week_num > mBaseNumber * 4) {
                        isGreat = true
                    }
                }
                if (isGreat) {
                    bcData.axisLeft.apply {
                        resetAxisMaximum()
                    }
                } else {
                    bcData.axisLeft.apply {
                        axisMaximum = mBaseNumber * 4
                    }
                }
                setData(data.data)
            }
        })
    }

    /***
     * 获取记录数据
     */
    private fun getServiceData() {
        mActivity.getOkHttpJsonRequest(Constant.GET_USER_SERVICE_LIST, HashMap<String, String>(), object : RequestCallBackImp<DataListModel<ServiceEntity>>() {
            override fun onHttpSuccess(data: DataListModel<ServiceEntity>) {
                // The record list is replaced as a whole with each response.
                rvServiceList.builder.setData(data.data)
            }
        })
    }

    //填充柱状图数据
    private fun setData(list: ArrayList<ServiceEntity>) {
        bcData.clear()
        mServiceList.clear()
        // Padding is added to this copy, so the list passed in by the callback is left unchanged.
        val newList = ArrayList(list)
        // For example, 9 items give 3 blank entities. After the reverse, the blanks become the
        // leftmost bars at x 0 to 2 and the first item lands at x 11. With more than 12 items the
        // count is negative, nothing is padded, and every item is drawn.
        val lineNumber = 12 - list.size
        if (lineNumber > 0) {
            repeat(lineNumber) {
                newList.add(ServiceEntity())
            }
        }
        newList.map {
            it.service_week_num
        }.reversed().forEachIndexed { index, fl ->
            mServiceList.add(BarEntry(index.toFloat(), fl.toFloat()))
        }

        // Updating in place keeps the gradient, bar width and x-axis formatter that the first
        // build set.
        if (bcData.data != null && bcData.data.dataSetCount > 0) {
            (bcData.data.getDataSetByIndex(0) as BarDataSet).run {
                values = mServiceList
            }

            // Both notifications are needed: the data recomputes its bounds, then the chart
            // recalculates its axes from them.
            bcData.data.notifyDataChanged()
            bcData.notifyDataSetChanged()

            bcData.invalidate()
            bcData.animateY(1000)
        } else {
            // Runs only when the chart has no data set yet, which is on the first draw or after
            // clear() has removed the data.
            val set = BarDataSet(mServiceList, "")
            set.setGradientColor(resources.getColor(R.color.color_99e3), resources.getColor(R.color.color_32b7))
            set.setDrawValues(false)
            set.formLineWidth = 1f
            val data = BarData(set)
            data.barWidth = 0.4f

            bcData.data = data
            bcData.xAxis.valueFormatter = XAxisValueFormatter(Constant.xAxisValueText)

            bcData.invalidate()
            bcData.animateY(1000)
        }

    }

}
