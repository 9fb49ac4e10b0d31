/*
 * Draws a four-step horizontal progress track: an icon at 1/8, 3/8, 5/8 and 7/8 of the width,
 * dashed connectors between icons, a caption under each, and at level 4 two expanding, fading
 * rings around the last icon. setLevel stores the level and, one second later, starts two infinite
 * ObjectAnimators whose setters update the ring radii and invalidate. onDraw rebuilds mPointList
 * with the icon centres, which onTouchEvent reads to hit-test the last icon. The single mPaint is
 * shared mutable state whose alpha, style and path effect are reset and changed step by step
 * during each draw.
 */
package com.brataza.app.ui.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.brataza.app.R
import com.brataza.app.model.EventData
import com.brataza.app.u.globalDelayPerform
import com.telnotec.utils.cmhlibrary.getDp
import org.greenrobot.eventbus.EventBus

class CareProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    /**
     * Computed once on first use from measuredWidth; an 800px width gives 100, placing icon
     * centres at 100, 300, 500 and 700.
     */
    private val spaceWidth: Float by lazy {
        measuredWidth / 8f
    }

    private val space by lazy { 4.getDp() }
    private val textMargin: Float by lazy { 20f.getDp() }

    /**
     * Draws 4px dashes with 10px gaps, applied only to the connector lines; onDraw removes it
     * before drawing the rings.
     */
    private val dashPathEffect = DashPathEffect(floatArrayOf(4f, 10f), 0f)
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 13f.getDp()
    }

    /**
     * Index of the current step, 0 to 3; the value 4 switches to the state where steps 1 and 2 are
     * dimmed, the rings are drawn and taps on the last icon are consumed.
     */
    private var mLevel = 0

    private val imgDrawable: Drawable by lazy { resources.getDrawable(R.drawable.bg_white_14dp) }
    private val imgDrawable2: Drawable by lazy { resources.getDrawable(R.drawable.bg_white_8dp) }

    private val bitmap1: Bitmap by lazy { drawableToBitmap(imgDrawable) }
    private val bitmap2: Bitmap by lazy { drawableToBitmap(imgDrawable2) }
    private val bitmap3: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.ic_bubles)
    }
    private val bitmap4: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.ic_ripples)
    }

    /**
     * Y of the track line and of every icon centre; onDraw raises it to half the widest bitmap
     * width it meets.
     */
    private var bitmapTopMargin: Float = 0F
    private var mRingRadius = 0F
    private var mRingRadius2 = 0F
    /**
     * Also scales the ring fade: alpha is 255 minus 255 times radius over this value, so a ring at
     * full size is invisible.
     */
    private val maxRingRadius by lazy { 20f.getDp() }

    // Public so that ObjectAnimator can find it for the "ringScale" property
    fun setRingScale(radius: Float) {
        mRingRadius = radius
        invalidate()
    }

    // Public so that ObjectAnimator can find it for the "ringScale2" property
    fun setRingScale2(radius: Float) {
        mRingRadius2 = radius
        invalidate()
    }

    private val mDuration = 3000L
    /**
     * Drives setRingScale, growing the radius from 7dp to maxRingRadius (20dp) over 3 s with linear
     * timing, repeating forever.
     */
    private val scaleAnim = ObjectAnimator.ofFloat(this, "ringScale", 7f.getDp(), maxRingRadius).apply {
        duration = mDuration
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    /**
     * Same animation as scaleAnim; setLevel gives it a half-cycle start delay so the two rings
     * stay 1.5 s apart.
     */
    private val scaleAnim2 = ObjectAnimator.ofFloat(this, "ringScale2", 7f.getDp(), maxRingRadius).apply {
        duration = mDuration
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun setLevel(level: Int) {
        mLevel = level
        // Checks mLevel again after the delay, so if the level changed within that second, or
        // the view was detached, the rings do not start.
        globalDelayPerform(1000) {
            if (mLevel == 4 && isAttachedToWindow) {
                scaleAnim.start()
                scaleAnim2.startDelay = mDuration / 2
                scaleAnim2.start()
            }
        }
        invalidate()
    }

    private val mArrayText: Array<String> by lazy {
        arrayOf(
            resources.getString(R.string.str_study_manage),
            resources.getString(R.string.str_heart_high),
            resources.getString(R.string.str_heart_accumulate),
            resources.getString(R.string.str_heart_detection)
        )
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        mPaint.color = Color.WHITE
    }

    /**
     * Centre x of each of the four icons, cleared and refilled in every onDraw and read by the
     * caption pass, the rings and onTouchEvent.
     */
    private val mPointList = ArrayList<Float>()
    /**
     * Dimmed alpha is 255 times 0.3, truncated to 76.
     */
    private val mPaintAlpha = 0.3f
    private val mAlphaOri = 255

    override fun onDraw(canvas: Canvas) {
        // Resets the paint because the previous draw ended with stroke style, no path effect and a
        // ring alpha.
        mPointList.clear()
        mPaint.alpha = mAlphaOri
        mPaint.style = Paint.Style.FILL
        mPaint.pathEffect = dashPathEffect
        mPaint.strokeWidth = 2F.getDp()
        // Odd multiplier 1, 3, 5, 7 of the field of the same name, which is reached through
        // this.spaceWidth.
        var spaceWidth = 1
        var bitmapBottomY = 0F
        repeat(4) { position ->
            val spaceFloat = this.spaceWidth * spaceWidth
            val empty = mLevel == 4
            // Steps up to the current level get filled icons, later ones bitmap2; with mLevel 2,
            // steps 0 and 1 use bitmap1, step 2 bitmap3 and step 3 bitmap2.
            var bitmap = if (position <= mLevel) {
                when (position) {
                    0 -> bitmap1
                    1 -> bitmap1
                    2 -> bitmap3
                    else -> bitmap4
                }
            } else bitmap2

            if (empty && 1 <= position && 2 >= position) {
                bitmap = bitmap2
            }
            // Centres the bitmap vertically on bitmapTopMargin; with a margin of 40 and a bitmap
            // width of 30 the top is at 25.
            val bitmapOffsetY = if (bitmap.width / 2F == bitmapTopMargin) 0F else bitmapTopMargin - bitmap.width / 2F
            drawAlpha(position)
            canvas.drawBitmap(
                bitmap,
                spaceFloat - bitmap.width / 2F,
                bitmapOffsetY,
                mPaint
            )
            // A wider bitmap raises the margin and requests another draw so earlier icons and
            // lines move to the new centre line; draws then settle once the margin equals half the
            // widest width.
            if (bitmap.width / 2F > bitmapTopMargin) {
                bitmapTopMargin = bitmap.width / 2F
                invalidate()
            }
            spaceWidth += 2
            // Alpha stays dimmed from here on, so the connector after the current step and every
            // later icon are drawn faded.
            if (position == mLevel) {
                mPaint.alpha = (mAlphaOri * mPaintAlpha).toInt()
            }
            // Keeps a 4dp gap between the icon edge and the connector at both ends; the line ends
            // at the next centre, since the multiplier was already advanced.
            var padding = (bitmap.width / 2F + space)
            if (position < 3) {
                // With level 2 or 3, the connector between the third and fourth icons starts and
                // ends 8dp closer to them.
                if (position == 2 && mLevel > 1 && mLevel < 4) {
                    padding -= 8.getDp()
                }
                if (empty) {
                    mPaint.alpha = (mAlphaOri * mPaintAlpha).toInt()
                }
                canvas.drawLine(
                    spaceFloat + padding,
                    bitmapTopMargin,
                    (spaceWidth * this.spaceWidth - padding),
                    bitmapTopMargin,
                    mPaint
                )
            }
            mPointList.add(spaceFloat)
            // Only the first icon sets the caption reference, so all captions share one baseline.
            if (bitmapBottomY == 0F) {
                bitmapBottomY = bitmapOffsetY + bitmap.height
            }
        }
        // The caption pass repeats the rule of the icon pass: captions after the current step are
        // dimmed.
        mPaint.alpha = mAlphaOri
        mPointList.forEachIndexed { index, f ->
            val text = mArrayText[index]
            val textX = f - mPaint.measureText(text) / 2
            drawAlpha(index)
            // Baseline lies one text size plus 20dp below the first icon's bottom, centred on the
            // icon by half the measured text width.
            canvas.drawText(
                text, textX,
                bitmapBottomY + mPaint.textSize + textMargin,
                mPaint
            )
            if (index == mLevel) {
                mPaint.alpha = (mAlphaOri * mPaintAlpha).toInt()
            }
        }
        // Rings are solid outlines; strokeWidth here is 2 raw pixels, not dp.
        mPaint.style = Paint.Style.STROKE
        mPaint.pathEffect = null
        mPaint.strokeWidth = 2F
        if (mLevel == 4) {
            val detectCenterX = mPointList[3]
            // With a 20dp maximum, a 10dp radius gives alpha 255 minus 127, which is 128.
            mPaint.alpha = mAlphaOri - (mAlphaOri * (mRingRadius / maxRingRadius)).toInt()
            canvas.drawCircle(detectCenterX, bitmapTopMargin, mRingRadius, mPaint)
            mPaint.alpha = mAlphaOri - (mAlphaOri * (mRingRadius2 / maxRingRadius)).toInt()
            canvas.drawCircle(detectCenterX, bitmapTopMargin, mRingRadius2, mPaint)
        }
    }

    /**
     * Acts only at level 4; otherwise the alpha set by the level progression is left as it is.
     */
    private fun drawAlpha(position: Int) {
        if (mLevel == 4) {
            val alpha =
                if (position == 1 || position == 2) {
                    (mAlphaOri * mPaintAlpha).toInt()
                } else mAlphaOri
            mPaint.alpha = alpha
        }
    }

    /**
     * drawable 转化为bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the drawable's intrinsic size; a non-opaque drawable gets ARGB_8888 to
        // keep transparency, an opaque one uses RGB_565.
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(w, h, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Down returns true only at level 4 with the touch inside a box the size of bitmap4 around the
     * last centre, from y 0 down to its height; a view that returns false for down receives no
     * later events of that gesture, so the up post follows a consumed down.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val empty = mLevel == 4
        var result = false
        val bitMap4LeftWrapRangeLeft: Float
        val bitMap4LeftWrapRangeRight: Float
        val bitMap4LeftWrapRangeTop: Float
        val bitMap4LeftWrapRangeBottom: Float
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val bitMap4Left = mPointList[3]
                bitMap4LeftWrapRangeLeft = bitMap4Left - bitmap4.width / 2F
                bitMap4LeftWrapRangeRight = bitMap4LeftWrapRangeLeft + bitmap4.width
                bitMap4LeftWrapRangeTop = 0F
                bitMap4LeftWrapRangeBottom = bitmap4.height.toFloat()
                result =
                    click(
                        event.x.toInt(),
                        bitMap4LeftWrapRangeLeft.toInt(),
                        bitMap4LeftWrapRangeRight.toInt()
                    )
                            && click(
                        event.y.toInt(),
                        bitMap4LeftWrapRangeTop.toInt(),
                        bitMap4LeftWrapRangeBottom.toInt()
                    )
            }

            MotionEvent.ACTION_UP -> {
                EventBus.getDefault().post(EventData("LIBERTY_TEST_OPEN"))
            }
        }
        return (result && empty)
    }


    /**
     * Inclusive range check: true when touch lies between target1 and target2, ends included.
     */
    private fun click(touch: Int, target1: Int, target2: Int): Boolean {
        return target1 <= touch && target2 >= touch
    }

    /**
     * Stops the animators from calling the ring setters after detachment; the delayed check in
     * setLevel keeps them from restarting on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scaleAnim.cancel()
        scaleAnim2.cancel()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth != 0 && first) {
            first = false
        }
    }
    /**
     * Set to false by onMeasure after the first measure with a nonzero width.
     */
    private var first = true
}
