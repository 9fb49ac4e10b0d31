/*
 * Draws a vertical gauge of mCount cells, each 70dp tall, with tick marks in a 10dp strip on the
 * left and a 30dp rounded column beside it, and animates a water level rising in that column.
 * setCount sizes the column and sets the empty level, while setSelectCount and setSelectHalf add
 * whole or fractional cells and then call flood. flood computes the new surface y and starts three
 * animators: one moves the water top (mFloodFactor), one moves the wave band (mWaveTranslationY),
 * and an endless one scrolls the wave (mOffset). Each animator update calls invalidate, and onDraw
 * layers the ticks, background, water and wave in that order.
 */
package com.brataza.app.ui.view.watercolumn

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.orhanobut.logger.Logger
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp
import kotlin.math.roundToInt

class WaterColumnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val singleColumn = getDp(70f)
    //默认10个
    private var mCount = 10
    private val kdWidth = getDp(10f)
    private val kdHeight = getDp(2f)
    private val mTWidth = getDp(30f)
    private var mCurrentCount = 0f
    /**
     * Alpha of 35 out of 255 gives a faint white for both the column background and the tick
     * marks.
     */
    private val mAlpha = 35
    private val mWaveLength = mTWidth.toInt()
    private val linearGradient: LinearGradient by lazy {
        // The gradient runs horizontally from x 0 to mTWidth, and CLAMP repeats the end colour to
        // the right of that span.
        LinearGradient(
            0f, 0f, mTWidth, 0f,
            intArrayOf(resources.getColor(R.color.color_83d3), resources.getColor(R.color.color_2cb4)),
            null, Shader.TileMode.CLAMP
        )
    }
    private val mWaterBgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        alpha = mAlpha
    }

    private val mWaterPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.shader = linearGradient
    }

    /**
     * Copies mWaterPaint at construction, so the wave is filled with the same gradient shader as
     * the water body.
     */
    private val mWavePaint = Paint(mWaterPaint)
    private var mWavePath: Path = Path()
    private var currentPos = 0f
    private var mStopPos = 0f //定向-终点
    /**
     * Top y of the water rectangle, animated by flood from the old level to mStopPos.
     */
    internal  var mFloodFactor = 0f
    /**
     * Both the level animator and the wave-band animator use this duration, so the surface and the
     * wave move together.
     */
    internal val mFloodDuration = 1000L
    //波浪的偏移量
    private var mOffset = 0
    //波浪周期数
    private var mWaveCount = 0
    //波浪振幅
    private val mWaveAmplitude = getDp(2)
    /**
     * Height of the band the wave is drawn in: five amplitudes, for example 10dp when the
     * amplitude is 2dp.
     */
    private val mWaveMaxHeight = 5 * mWaveAmplitude.toFloat()
    private var mWaveAnimator: ValueAnimator? = null
    private var mTHeight = 0f
    private fun getMTHeight() = singleColumn * mCount
    /**
     * While this is -1, drawColumn draws no water; the first selection call sets it to 0 even if
     * beyond then rejects the amount.
     */
    private var mSCount = -1//判断是否第一次浇水
    private var mHalf = 0f

    /**
     * 设置总个数
     */
    fun setCount(count: Int) {
        mCount = count
        // The empty level sits at the bottom of the column, so the first flood animates upward
        // from there; if setCount has not been called, mStopPos stays 0 and the first flood starts
        // from the top.
        mStopPos = getMTHeight()
        requestLayout()
        invalidate()
    }


    /**
     * 选择主要是选择浇水的数量
     */
    fun setSelectCount(sCount: Int) {
        if (mSCount == -1) mSCount = 0
        //是否超出
        if (beyond(sCount.toFloat())) return
        // This is a running total, so the level reflects every accepted call, not only the latest
        // amount.
        mSCount += sCount
        flood(mCopyCount < mSCount)
        mCopyCount += sCount
    }

    fun setSelectHalf(f: Float) {
        if (mSCount == -1) mSCount = 0
        //是否超出
        if (beyond(f)) return
        // Fractions accumulate separately from mSCount; flood subtracts mHalf cells from the stop
        // position.
        mHalf += f
        flood(true)
    }


    /**
     *
     * 判断是否超出
     */
    private fun beyond(f: Float): Boolean {
        // beyond both checks and accumulates: mCurrentCount only grows when the new total stays
        // within mCount, so a rejected amount leaves it unchanged.
        val over = mCurrentCount + f > mCount
        if (!over) mCurrentCount += f
        else Logger.e("越界")
        return over
    }


    //浇水的本质是以浇水动画展示水,水桶的不变
    // 画波形以及波浪
    override fun onDraw(canvas: Canvas) {
        drawGraduation(canvas)
        // The clip set in drawColumnBackground also rounds the water drawn by drawColumn, and
        // restore drops it before the wave is drawn.
        canvas.save()
        drawColumnBackground(canvas)
        drawColumn(canvas)
        canvas.restore()
        drawWavePath(canvas)
    }

    private fun drawColumnBackground(canvas: Canvas) {
        val left = kdWidth
        val right = left + mTWidth
        canvas.clipPath(mClipPath)
        canvas.drawRect(
            left,
            0f,
            right,
            getMTHeight(),
            mWaterBgPaint
        )
    }

    private fun drawGraduation(canvas: Canvas) {
        // Ticks go only on inner cell boundaries, so 10 cells give 9 ticks at 70dp, 140dp and so
        // on.
        for (i in 1 until mCount) {
            val top = singleColumn * i
            val rect = RectF(0f, top, kdWidth, top + kdHeight)
            canvas.drawRect(rect, mWaterBgPaint)
        }
    }

    private fun drawColumn(canvas: Canvas) {
        val left = kdWidth
        val right = left + mTWidth
        if (mSCount >= 0) {
            mWaterPaint.color = Color.CYAN
            canvas.drawRect(
                RectF(
                    left,
                    mFloodFactor,
                    right,
                    getMTHeight()
                )

                ,
                mWaterPaint
            )
        }


    }

    private fun drawWavePath(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(mClipPath)
        // The clip path is applied before the translation, so it stays fixed to the column while
        // the wave band moves.
        canvas.translate(0f, mWaveTranslationY)
        canvas.clipOutRect(0f, 0f, kdWidth, mStopPos)
        // Together with the previous line, this leaves only the column strip from y 0 to
        // mWaveMaxHeight in translated space, a band whose top sits mWaveMaxHeight above the water
        // surface.
        canvas.clipOutRect(kdWidth, mWaveMaxHeight, width.toFloat(), mStopPos)
        mWavePath.reset()
        // The path starts one wavelength left of mOffset, so shifting mOffset by up to one
        // wavelength never leaves a gap at the left edge.
        mWavePath.moveTo((mOffset - mWaveLength).toFloat(), mWaveAmplitude.toFloat());
        for (i in 0 until mWaveCount) {
            // The endpoints are at y A and the control point at 3A, so this half-wave reaches y 2A
            // at its midpoint, since (A + 6A + A) / 4 = 2A; the second half-wave, with its control
            // point at -A, peaks at 0.
            mWavePath.quadTo(
                (mOffset - 3 * mWaveLength / 4 + mWaveLength * i).toFloat(),
                3f * mWaveAmplitude,
                (mOffset - mWaveLength / 2 + mWaveLength * i).toFloat(),
                mWaveAmplitude.toFloat()
            );//画出第一个半波
            mWavePath.quadTo(
                (mOffset - mWaveLength / 4 + mWaveLength * i).toFloat(),
                -mWaveAmplitude.toFloat(),
                mOffset + mWaveLength * i.toFloat(),
                mWaveAmplitude.toFloat()
            )//画出第二个半波
        }
        // Closing the path far below the band fills everything under the wave, and the clip then
        // trims that fill to the band.
        mWavePath.lineTo(width.toFloat(), mStopPos);
        mWavePath.lineTo(getDp(0f), mStopPos);
        mWavePath.close()
        canvas.drawPath(mWavePath, mWavePaint)
        canvas.restore()
    }

    //计算新的水位终点并启动浇水、位移和波浪动画
    private fun flood(state: Boolean) {
        currentPos = mStopPos
        // Example: with mCount 10, mSCount 3 and mHalf 0.5, the stop is (10 - 3) * 70dp - 0.5 *
        // 70dp = 455dp from the top.
        mStopPos = (mCount - mSCount) * singleColumn
        if (mHalf != 0f) mStopPos -= mHalf * singleColumn
        ObjectAnimator.ofFloat(currentPos, mStopPos).apply {
            duration = mFloodDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                mFloodFactor = animation.animatedValue.toString().toFloat()
                invalidate()
            }
        }.start()
        waveTranslation()


        tide()
    }

    /**
     * 让水面波动或潮汐
     */
    private fun tide() {
        // A second flood does not restart the scrolling wave; it keeps the running animator and
        // its phase.
        mWaveAnimator.let {
            if (it != null && it.isRunning) {
                Logger.e("跳出动画")
                return
            }
        }
        // With mWaveLength equal to mTWidth the ratio is about 1, and 1 + 1.5 rounds to 3, so
        // three wavelengths cover the column plus the one-wavelength lead.
        mWaveCount = (mTWidth / mWaveLength + 1.5).roundToInt()
        // Animating the offset from 0 to one wavelength and repeating gives a seamless scroll,
        // because a shift of exactly one wavelength looks the same as no shift.
        mWaveAnimator = ValueAnimator.ofInt(0, mWaveLength).apply {
            duration = 3000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                mWave = true
                mOffset = it.animatedValue as Int
                invalidate()
            }
        }.also {
            it.start()
        }


    }

    private var mWave = false

    //关于浇水动画需要进一步加强完善
    private fun waveTranslation() {
        var startVal: Float
        var endVal: Float
        //视觉效果要有落差
        startVal = currentPos - mWaveMaxHeight
        // Offsetting by mWaveMaxHeight places the band just above the water top that drawColumn
        // paints.
        endVal = mStopPos - mWaveMaxHeight
        if (startVal < 0) startVal = 0f
        if (endVal <= 0) endVal = 0f
        // When the level is at or near empty, the band is pushed to the column bottom or below it,
        // where the clip hides the wave.
        if (endVal >= getMTHeight() - mWaveMaxHeight) endVal += mWaveMaxHeight
        Logger.e("位移" + startVal + " stop" + endVal)
        ValueAnimator.ofFloat(startVal, endVal).apply {
            duration = mFloodDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                mWaveTranslationY = animation.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    private var mWaveTranslationY = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both measure specs are ignored, so the size is always the tick strip plus column width
        // by mCount cells.
        setMeasuredDimension((kdWidth + mTWidth).toInt(), (singleColumn * mCount).toInt());
    }

    private var mCopyCount = 0

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the endless wave animator needs cancelling here; the two flood animators end after
        // mFloodDuration.
        mWaveAnimator?.cancel()
    }

    //把需要切割的部分搞成path
    private val mCornerRadii = FloatArray(8).let {
        for (i in it.indices) {
            it[i] = 90f
        }
        it
    }

    /**
     * Built on each use, so it follows the width and a changed count.
     */
    private val mClipPath: Path get() =
        Path().apply {
            // The rectangle starts at kdWidth, so the tick strip lies outside the rounded clip.
            addRoundRect(
                RectF(
                    kdWidth,
                    0f,
                    width.toFloat(), getMTHeight()
                ),
                mCornerRadii,
                Path.Direction.CW
            )
        }

}
