/*
 * Slides a left panel (llLeftView) in from off screen and shows a filled line chart of 50 random
 * points. initView moves the panel one screen width to the left. It then turns off the chart's
 * description, touch, grid, axes and legend, fills in the data and, once the view has been laid
 * out, sets the chart's width. open() and close() animate the panel's translationX between 0 and
 * minus the screen width over 1000 ms.
 */
package com.brataza.app.ui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.orhanobut.logger.Logger
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getScreenWidth
import kotlinx.android.synthetic.main.view_cumulative.view.*

class CumulativeView : BaseView {
    // Supplies the layout whose views this class reaches through the view_cumulative synthetic
    // properties.
    override fun getLayoutId(): Int {
        return R.layout.view_cumulative
    }

    private var isOpen=false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView() {
        // Starting one full screen width to the left keeps the panel hidden until open() animates
        // translationX back to 0.
        llLeftView.translationX =- getScreenWidth().toFloat()
        // animate() returns the same animator on every call, so this listener stays attached and
        // logs at the end of each later open() or close() slide.
        llLeftView.animate().setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                Logger.e("结束动画")
            }
        })
        // 不显示描述
        lineChart.description.isEnabled = false

        // 是否支持触碰
        lineChart.setTouchEnabled(false)

        lineChart.setDrawGridBackground(false)

        val rightAxis: YAxis = lineChart.axisRight
        rightAxis.isEnabled = false

        //左Y轴
        val left = lineChart.axisLeft
        left.isEnabled=false

        //图例
        val legend = lineChart.legend
        legend.isEnabled = false

        //x轴
        val xAxis = lineChart.xAxis
        xAxis.isEnabled = false

        lineChart.setKeepPositionOnRotation(true)

        // The dataset is bound to the right axis, so this symmetric range fixes the chart's
        // vertical scale even though that axis is hidden. On a 1080 px wide screen the range is
        // -540 to 540.
        val w = getScreenWidth() / 2.0f
        rightAxis.axisMaximum = w
        rightAxis.axisMinimum = -w

        val count = 50
        val range = 300
        setData(count, range)

        // Posted so that it runs after the view has been measured and measuredHeight holds a
        // value.
        lineChart.post(object :Runnable{
            override fun run() {
                val lLP = lineChart.layoutParams
                // 图表宽度取本视图的测量高度
                lLP.width = measuredHeight
                lineChart.layoutParams = lLP
                Logger.e("lineChart${lLP.width}    ${lLP.height}      ${measuredHeight}")
            }
        })
    }

    fun open(){
        isOpen=true
        Logger.e("开始")
        llLeftView.animate().setInterpolator(LinearInterpolator()).setDuration(1000).translationX(0f)
    }

    fun close(){
        isOpen=false
        llLeftView.animate().setDuration(1000).translationX( - getScreenWidth().toFloat())
    }

    private fun setData(count: Int, range: Int) {
        val values = ArrayList<Entry>()
        for (i in 0 until count) {

            // With range 300 the value is random * 150 + 50, which lies in [50, 200).
            val `val` = (Math.random() * (range / 2f)).toFloat() + 50
            values.add(Entry(i.toFloat(), `val`, null as Drawable?))
        }

        val set1: LineDataSet

        // If the chart already holds data, the first dataset is reused: its values are replaced,
        // then the set, the data and the chart are notified in that order so the bounds are
        // recalculated before the redraw. Otherwise a new dataset is built and styled.
        if (lineChart.data != null &&
            lineChart.data.dataSetCount > 0
        ) {
            set1 = lineChart.data.getDataSetByIndex(0) as LineDataSet
            set1.values.clear()
            set1.values = values
            set1.notifyDataSetChanged()
            lineChart.data.notifyDataChanged()
            lineChart.notifyDataSetChanged()
            lineChart.invalidate()
        } else {
            // create a dataset and give it a type
            set1 = LineDataSet(values, "")

            set1.setDrawHorizontalHighlightIndicator(true)

            set1.color = resources.getColor(R.color.color_3693)
            set1.valueTextColor = Color.WHITE
            set1.axisDependency = YAxis.AxisDependency.RIGHT
            set1.valueTextSize = 9f
            set1.setDrawCircles(false)
            set1.mode = LineDataSet.Mode.CUBIC_BEZIER

            set1.setDrawFilled(true)
            set1.fillDrawable = resources.getDrawable(R.color.color_3693)

            // create a data object with the data sets
            val data = LineData(set1)

            // set data
            lineChart.setData(data)
            lineChart.invalidate()
        }
    }
}
