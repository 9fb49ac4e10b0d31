/*
 * A thin line view that paints its whole canvas with a linear gradient once setRelativeWidth has
 * been called. That call converts the width from dp, builds the gradient from the given colours
 * and attaches it to the paint. onMeasure then fixes the size to that width by 2dp, and onDraw
 * fills the canvas with the shaded paint.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.orhanobut.logger.Logger

import org.jetbrains.anko.dip

class GradientsLine @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var linearGradient: LinearGradient? = null
    private var relativeWidth = 0
    private var direction = false
    private var colorArray: IntArray? = null
    override fun onDraw(canvas: Canvas) {
        if (linearGradient != null) {
            Logger.e("画3        $relativeWidth")
            canvas.drawPaint(paint)
        }
    }

    /**
     * @param width 这里的宽度是相对父布局的单独设置
     * @param direction     渐变方向
     * @param colors        渐变颜色
     */
    fun setRelativeWidth(width: Int, direction: Boolean, vararg colors: Int) {
        Logger.e("画         $width")
        this.relativeWidth = context.dip(width)
        this.direction = direction
        colorArray = null
        linearGradient = null
        paint.shader = null

        colorArray = colors
        // A direction of true swaps the start and end points, so the colours run from right to
        // left; MIRROR repeats the gradient reflected beyond its ends. LinearGradient needs at
        // least two colours.
        linearGradient = if (direction) {
            LinearGradient(relativeWidth.toFloat(), context.dip(1).toFloat(), 0f, 0f, colors, null, Shader.TileMode.MIRROR)
        } else {
            LinearGradient(0f, 0f,
                    relativeWidth.toFloat(), context.dip(1).toFloat(),
                    colors, null, Shader.TileMode.MIRROR)
        }
        paint.shader = linearGradient
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (relativeWidth != 0) {
            setMeasuredDimension(relativeWidth, context.dip(2)) //这里强制高度为2dp
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
