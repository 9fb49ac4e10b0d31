/*
 * Turns two-finger pinches into discrete zoom steps reported to a ScaleViewListener. While two
 * pointers are down, or UserManager.InterceptTouchEvent is set, the layout intercepts touches, so
 * its children get none of them. onTouchEvent then feeds the ScaleGestureDetector, and
 * ScaleListener calls onZoomIn or onZoomOut while keeping level between 0 and 2. Call
 * setScaleListener before any pinch, because the listener field is lateinit.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.RelativeLayout
import com.orhanobut.logger.Logger
import com.brataza.app.UserManager
import com.brataza.app.listener.ScaleViewListener

class ScaleView : RelativeLayout {
    private var zoomIn: Boolean = false
    private lateinit var mScaleDetector: ScaleGestureDetector
    private var scale: Float = 0f
    private var preScale = 1f
    private lateinit var mScaleViewListener: ScaleViewListener

    private var level:Int = 0

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        mScaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    fun setScaleListener(scaleViewListener: ScaleViewListener) {
        this.mScaleViewListener = scaleViewListener
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount==2||UserManager.InterceptTouchEvent) {
            Logger.e("onInterceptTouchEvent拦截事件"+event.pointerCount)
            return true
        } else {
            return super.onInterceptTouchEvent(event)

        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        return when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // One-finger moves are consumed without reaching the detector, so they neither
                // scroll nor scale.
                if (event.pointerCount == 2) {
                    mScaleDetector.onTouchEvent(event)
                } else {
                    true
                }
            }
            else -> {
                // Down, up and cancel reach the detector too, so each pinch starts from its own
                // span.
                mScaleDetector.onTouchEvent(event)
                true
            }
        }
    }


    private inner class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is measured from the last event reported as handled, so returning false
            // lets the ratio build until it passes 1.1. Example: at level 0, a factor of 1.15
            // fires onZoomIn and sets level to 1; further spreading is ignored until a shrink
            // clears zoomIn.
            if (detector.scaleFactor > 1.1 && !zoomIn&&level<2) {
                zoomIn = true
                mScaleViewListener.onZoomIn()
                level++
                return true
            } else if (detector.scaleFactor < 1) {
                if (level > 0) level--
                Logger.e("处理缩小事件")
                zoomIn = false
                mScaleViewListener.onZoomOut()
                return true
            } else return false

        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Logger.e("缩放开始")
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            Logger.e("缩放结束")
            preScale = scale
        }
    }
}
