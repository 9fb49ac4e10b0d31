/*
 * Draws a vertical column of 50 translucent circles whose horizontal offset sways back and forth,
 * with every fifth circle swaying over its own wider range. Two ValueAnimators, started at
 * construction and repeating forever in reverse mode, write value and value2 and call invalidate.
 * onDraw reads both to place each circle. Both animators are cancelled when the view leaves the
 * window.
 */
package com.brataza.app.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.orhanobut.logger.Logger
import com.telnotec.utils.cmhlibrary.getScreenWidth
import kotlin.math.cos

class DottedLineView(
    context: Context?, attrs: AttributeSet?
) : View(context, attrs) {

    private lateinit var mPaint: Paint

    private var value: Float = 0F

    private var value2: Float = 0F

    private val roundRadius: Float = 20F // 小圆半径

    /**
     * Half of getScreenWidth(), so the column is centred on the screen's width rather than on this
     * view's.
     */
    private val roundCenter: Float = getScreenWidth() / 2f // 小圆中心点

    private val roundStartY: Float = 100F

    private var currentRoundY = roundStartY

    /**
     * 40 with the radius of 20; adding dotSpacing puts centres 45 apart.
     */
    private var roundDiameter: Float = 2 * roundRadius

    private val dotSpacing = 5

    private lateinit var valueAnimator: ValueAnimator

    private lateinit var valueAnimator2: ValueAnimator

    init {
        initView()
    }

    private fun initView() { // 创建Paint
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.isDither = true
        // An alpha of 160 out of 255 leaves the circles partly see-through.
        mPaint.color = Color.argb(
            160, 244, 92, 71
        )


        // Moves value from 0 to 20 and back, 2000 ms each way, shifting ordinary circles right by
        // up to 20.
        valueAnimator = ValueAnimator.ofFloat(0f, 20f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 2000
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    value = animation.animatedValue.toString().toFloat()
                    invalidate()
                }
            })
        }

        valueAnimator.start()


        // The range -5 to 25 makes every fifth circle travel 30 instead of 20 and reach 5 left of
        // centre; the same 2000 ms keeps both animators in step.
        valueAnimator2 = ValueAnimator.ofFloat(-5f, 25f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 2000
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    value2 = animation.animatedValue.toString().toFloat()
                    invalidate()
                }
            })
        }


        valueAnimator2.start()
    }

    /**
     * Stops the endless animators so they no longer invalidate a view that is off the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        valueAnimator.cancel()
        valueAnimator2.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        // Reset on every draw so y positions start again from 100 and do not grow across frames.
        currentRoundY = roundStartY
        // The loop overwrites value, so the first animator's reading is kept here for the ordinary
        // circles.
        val startValue = value
        Logger.e("value--" + value)
        repeat(50) {
            // The step is added before drawing, so the first centre is at 145 and the fiftieth at
            // 100 + 50 × 45 = 2350.
            currentRoundY += roundDiameter + dotSpacing
            // every fifth dot follows the second animator
            value = if ((it + 1) % 5 == 0) value2 else startValue
            // For it = 4, 9 and on to 49, x uses value2; e.g. with value 10 and value2 20, those
            // circles sit at centre + 20 and the rest at centre + 10.
            canvas.drawCircle(roundCenter + value, currentRoundY, roundRadius, mPaint)
        }
    }


    private fun calculatPoint(length: Float, angle: Float): Float { // 根据角度计算y轴的增量
        val deltaY = cos(Math.toRadians(angle.toDouble())).toFloat() * length
        Log.e("deltaY", "deltaY" + deltaY)
        return deltaY
    }
}
