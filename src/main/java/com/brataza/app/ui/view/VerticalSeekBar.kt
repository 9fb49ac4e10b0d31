package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import kotlin.math.roundToInt

/**
 * A SeekBar that runs from the top down: it is drawn turned a quarter clockwise, so its length is
 * the view's height, and a finger's y picks the progress.
 */
class VerticalSeekBar(context: Context, attrs: AttributeSet) : SeekBar(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = super.onSizeChanged(h, w, oldh, oldw)

    override fun onDraw(canvas: Canvas) {
        canvas.rotate(90f)
        canvas.translate(0f, -width.toFloat())
        super.onDraw(canvas)
    }

    // The thumb is placed along the width by SeekBar; place it again along the length.
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        onSizeChanged(width, height, 0, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        val along = (event.y - paddingLeft) / (height - paddingLeft - paddingRight)
        progress = min + ((max - min) * along.coerceIn(0f, 1f)).roundToInt()
        return true
    }
}
