/*
 * Draws a circular timer dial: a thin outer ring, a ring of 24 dots inside it, and a gradient arc
 * that starts at the top and sweeps clockwise by progress degrees. A full-size DragRingLayout
 * child supplies the angle. Its rotation changes arrive in onAngleChange, which stores the angle
 * as progress, redraws, calls vibrate() at each 15-degree step and forwards the angle to this
 * view's own listener. setProgress works the other way, turning minutes into degrees and rotating
 * the child to match, and onMeasure keeps both the view and the child square.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.brataza.app.AppContext
import com.brataza.app.R
import com.brataza.app.u.vibrate
import com.telnotec.utils.cmhlibrary.getDp

import kotlin.math.PI

/**
 * @description : 冥想时间选择View
 */
class DynamicTimerView : FrameLayout, OnAngleListener {

    private var mRadius = 0f
    private val outerMargin = getDp(20f)
    private val innerMargin = getDp(20f)
    private val totalMargin = outerMargin + innerMargin
    private val mPaint: Paint
    private val mOuterRingColor: Int
    private val mInnerRingColor: Int
    private val mArcRing: Int
    private var spacing = 0f
    private var mCircleDIA = 0f
    private var arcColors = IntArray(2)


    /**
     * These lazy values, like linearGradient, read mCircleDIA on first use, normally the first
     * onDraw after onMeasure; later size changes do not update them.
     */
    private val mArcRight: Float by lazy { mCircleDIA - outerMargin }
    private val mCirLeft: Float by lazy { getMRadius() }
    private val mDivide: Int by lazy { 15 }


    /**
     * Sweep angle of the arc in degrees; setting it redraws the view.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val linearGradient: LinearGradient by lazy {
        arcColors[0] = resources.getColor(R.color.color_ffff)
        arcColors[1] = resources.getColor(R.color.color_ffff_20)
        LinearGradient(0f, 0f, mCircleDIA,
                0f, arcColors, null, Shader.TileMode.CLAMP)
    }

    constructor(context: Context) : this(context, null)


    constructor(context: Context,
                attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setWillNotDraw(false)

        val v: DragRingLayout = DragRingLayout(context)
        val layoutB = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val margin = outerMargin.toInt() - getDp(10)
        v.setPadding(margin, margin, margin, margin)

        v.setAngleListener(this)
        addView(v, layoutB)

        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeCap = Paint.Cap.ROUND

        mOuterRingColor = AppContext.resources.getColor(R.color.color_ffff_08)
        mInnerRingColor = AppContext.resources.getColor(R.color.color_ffff_50)
        mArcRing = AppContext.resources.getColor(R.color.color_ffff)
    }

    private fun getMRadius(): Float = if (mRadius == 0f) mCircleDIA / 2 else mRadius

    /**
     * spacing is never assigned, so this always returns the inner ring's circumference divided by
     * 24. Example: mCircleDIA 400 and totalMargin 80 give 240π / 24 ≈ 31.4.
     */
    private fun getSpacing(): Float = if (spacing == 0f) ((mCircleDIA - totalMargin * 2).times(PI) / 24).toFloat() else spacing

    override fun onDraw(canvas: Canvas) {
        with(mPaint) {
            strokeWidth = getDp(1f)
            color = mOuterRingColor
            shader = null
        }
        val outerRadius = getMRadius() - outerMargin
        canvas.drawCircle(mCirLeft, mCirLeft, outerRadius, mPaint)

        // A zero-length dash with round caps draws each dash as a dot the width of the stroke, one
        // dot per spacing interval around the inner ring.
        val pathEffect = DashPathEffect(floatArrayOf(0f, getSpacing()), 0f)
        with(mPaint) {
            strokeWidth = getDp(3f)
            color = mInnerRingColor
            this.pathEffect = pathEffect
        }
        val innerRadius = outerRadius - innerMargin
        canvas.drawCircle(mCirLeft, mCirLeft, innerRadius, mPaint)

        with(mPaint) {
            this.pathEffect = null
            color = mArcRing
            shader = linearGradient
        }
        // The box runs from totalMargin to mCircleDIA - totalMargin, which is the same circle as
        // the inner ring; -90 starts the sweep at the top.
        canvas.drawArc(totalMargin, totalMargin,
                mArcRight - innerMargin,
                mArcRight - innerMargin,
                -90f, progress, false, mPaint)

    }

    override fun onAngleChange(angle: Float) {
        if (angle < 0) return
        progress = angle
        // Example: 15.7 becomes 15 and calls vibrate(), while 0 does not; at 6 degrees per minute,
        // 15 degrees is 2.5 minutes.
        val a = angle.toInt()
        if (a != 0 && a % mDivide == 0) {
            vibrate()
        }
        mListener?.onAngleChange(angle)
    }

    private var mListener: OnAngleListener? = null
    fun setAngleListener(listener: OnAngleListener) {
        this.mListener = listener
    }

    fun setProgress(minute: Int) {
        // Six degrees per minute maps 60 minutes to a full turn; 25 minutes gives 150.
        progress = (minute * 6).toFloat()
        val view = getChildAt(0) as DragRingLayout
        // The child picks up this rotation on its next touch down, which restarts its running
        // total from rotation.
        view.setOriInfo()
        view.rotation = progress
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mCircleDIA = measuredWidth.toFloat()
        val height = measuredWidth
        // Passing the width spec for both dimensions makes the child square, and the view itself
        // is then set to measuredWidth by measuredWidth.
        getChildAt(0).measure(widthMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredWidth, height)
        invalidate()
    }
}

