/*
 * Draws the spinning halo that TimerView shows after its countdown ends, onto a canvas the caller
 * supplies. setParameter must run before the first draw. mDIA and the sweep gradient are lazy and
 * fix their geometry from center on first use, so a later change to center does not move them.
 * Each draw turns four ovals and one circle about (center, center) by the given angle.
 */
package com.brataza.app.ui.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import com.brataza.app.AppContext
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp

/**
 * 计时结束后绘制的旋转光环
 */
class TimerLightRingView {
    private var center = 0f //中心点
    private var marginSpan = getDp(8f) //圆环与边界的距离
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This is the far edge of a box inset by marginSpan, not a diameter. With center 120 dp and
     * margin 8 dp it is 232 dp, so the box spans 8..232 dp.
     */
    private val mDIA by lazy { (center * 2 - marginSpan) } //圆的直径
    private var colors = IntArray(5) //扫描渐变的颜色值
    /**
     * The gradient fills colors and sweeps about (center, center) as center stands on first use.
     */
    private val cirSweepGradient by lazy {
        //SweepGradient 扫描渐变
        colors[0] = AppContext.getColor(R.color.color_01b9_60)
        colors[1] = AppContext.getColor(R.color.color_01b9_50)
        colors[2] = AppContext.getColor(R.color.color_01b9_40)
        colors[3] = AppContext.getColor(R.color.color_01b9_20)
        colors[4] = AppContext.getColor(R.color.color_01b9_10)
        SweepGradient(center, center, colors, null)
    }
    private val mOuterRing = AppContext.resources.getColor(R.color.color_01b9)

    /**
     * @param centerX 中心点坐标
     */
    fun setParameter(centerX: Float) {
        center = centerX
        paint.strokeWidth = getDp(5f)
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
    }


    /**
     * @param canvas 画布
     * @param ringRotate 旋转的角度值
     */
    fun draw(canvas: Canvas, ringRotate: Float) {
        for (i in 1..5) {
            canvas.save()//保存之前的画布
            //绕中心点旋转画布
            canvas.translate(center, center)
            canvas.rotate(ringRotate)
            canvas.translate(-center, -center) //画布回移
            // Ovals 1 to 4 each reach 1 dp lower (bottom = mDIA + i dp), so the rotated outlines
            // fan out slightly. On the fifth pass the circle uses the paint as the ovals left it:
            // 4 dp wide and shaded.
            if (i < 5) {
                paint.color = mOuterRing
                paint.strokeWidth = getDp(4f)
                paint.shader = cirSweepGradient
                canvas.drawOval(marginSpan, marginSpan, mDIA, mDIA + getDp(1) * i, paint)//绘制椭圆
            } else {
                canvas.drawCircle(center, center, center - marginSpan, paint)
            }
            canvas.restore()//恢复到之前画布的样子
        }
    }
}
