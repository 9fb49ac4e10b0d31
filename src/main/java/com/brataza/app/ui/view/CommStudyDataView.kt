/*
 * Draws a ring progress indicator: a full background circle, a gradient arc from the top covering
 * numerator/denominator of the ring, a centered percentage, and a smaller "numerator/denominator"
 * line below it. setData picks one of two gradient color pairs, stores the counts and requests a
 * redraw. onMeasure sets center to half the measured width, and both the ring geometry and the
 * gradient span depend on it. onDraw reconfigures one shared Paint step by step, so the order of
 * style, shader and color changes matters.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getSpx

class CommStudyDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //默认圆环宽度
    private val mLineWidth: Float = getDp(6f)
    //圆环画笔
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bgRingColor by lazy {
        context.resources.getColor(R.color.color_6d72)
    }
    private val mPCTColor by lazy {
        context.resources.getColor(R.color.color_ffff)
    }
    private val textColor by lazy {
        context.resources.getColor(R.color.color_ffff_50)
    }
    /**
     * Start and end colors of the arc gradient, overwritten in place by setData; both stay 0 until
     * setData runs.
     */
    private var arcColors = intArrayOf(0, 0)

    //圆环
    private var center = 0f//圆心的x坐标

    //圆环渐变器
    private val linearGradient
        get() = LinearGradient(
            0f, 0f, center * 2f, 0f,
            arcColors, null, Shader.TileMode.CLAMP
        )
    //百分比文字
    private var mPCTText = ""
    private var numerator = 0
    private var denominator = 0

    fun setData(value1: Int, value2: Int, group: Boolean) {
        if (group) {
            arcColors[1] = resources.getColor(R.color.color_99e3)
            arcColors[0] = resources.getColor(R.color.color_32b7)
        } else {
            arcColors[1] = resources.getColor(R.color.color_ff76)
            arcColors[0] = resources.getColor(R.color.color_40e8)
        }
        numerator = value1
        denominator = value2
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = mLineWidth
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.color = bgRingColor
        // The radius is center minus 3dp, half the 6dp stroke, so the stroke's outer edge reaches
        // the view's left and right bounds.
        canvas.drawCircle(center, center, center - getDp(3), mPaint)

        // Float division, e.g. 3 of 12 gives 0.25, which is a 90° sweep clockwise from -90° (the
        // top).
        val arcCount = numerator.toFloat() / denominator

        mPaint.shader = linearGradient
        canvas.drawArc(
            getDp(3f), getDp(3f), center * 2 - getDp(3), center * 2 - getDp(3),
            -90f, 360 * arcCount, false, mPaint
        )

        val pctTextSize = getSpx(20f)
        // The shader must be cleared here or the text would be painted with the gradient instead
        // of mPCTColor.
        mPaint.shader = null
        mPaint.color = mPCTColor
        mPaint.textSize = pctTextSize
        mPaint.strokeWidth = getDp(1f)
        mPaint.style = Paint.Style.FILL
        // toInt truncates, so 0.256 is shown as 25%.
        mPCTText = "${(arcCount * 100).toInt()}%"
        val measureText = mPaint.measureText(mPCTText)
        canvas.drawText(
            mPCTText, center - measureText / 2,
            getDp(50f),
            mPaint
        )

        mPaint.textSize = getSpx(10f)
        mPaint.color = textColor
        val str = "$numerator/$denominator"
        canvas.drawText(
            str, center - mPaint.measureText(str) / 2,
            getDp(50f) + pctTextSize,
            mPaint
        )

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the width is used, so the ring assumes a square or wider-than-tall area.
        center = measuredWidth / 2f
        invalidate()
    }
}
