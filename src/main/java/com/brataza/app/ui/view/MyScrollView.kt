/*
 * A NestedScrollView whose touch interception can be forced on or off through setIntercept. It
 * reports each over-scroll to one OnScroll listener as a numeric code.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class MyScrollView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defInt: Int = 0) : NestedScrollView(context, attributeSet, defInt) {

    /**
     * Holds only one listener, and setScrollResult replaces it.
     */
    private var mListener: OnScroll? = null

    // 0: always intercept, 1: never intercept, otherwise default behaviour
    private var intercept = 0

    /**
     * The default is 0, so the view claims every touch, and its children get no touch events,
     * until a different value is set here.
     */
    fun setIntercept(intercept: Int) {
        this.intercept = intercept
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (intercept) {
            0 -> return true
            1 -> return false
        }
        return super.onInterceptTouchEvent(ev)
    }


    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // The codes are 0 at scrollY 0, 1 when the vertical scroll was clamped elsewhere, and 2
        // otherwise. The top wins even if clamped, so clampedY at scrollY 0 still gives 0.
        if (scrollY == 0) {
            mListener?.scrollResult(0)
        } else {
            if (clampedY) {
                mListener?.scrollResult(1)
            } else {
                mListener?.scrollResult(2)
            }
        }
    }

    //自定义回调接口
    interface OnScroll {
        fun scrollResult(result: Int)
    }

    //设置回调接口
    fun setScrollResult(result: OnScroll) {
        mListener = result
    }
}
