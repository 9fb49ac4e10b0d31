/*
 * A frame layout that turns itself around its own centre when a drag starts on its handle, which
 * is the single image child added at the top centre. A touch down inside the handle records the
 * layout's screen bounds, the raw pointer position and the current rotation. Each later move
 * passes the last and current pointer positions through angle() and adds the signed result to a
 * running total. Non-negative totals become the view's rotation and are passed to the listener, so
 * setAngleListener must be called before the first move arrives.
 */
package com.brataza.app.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.brataza.app.R

/**
 * @description : 可拖动的XLayout
 */
@SuppressLint("ViewConstructor")
open class DragRingLayout : FrameLayout {

    private lateinit var mListener: OnAngleListener

    /**
     * Screen bounds captured by setOriInfo; their midpoint is the pivot for every angle computed
     * in delDrag.
     */
    private var oriLeft = 0
    private var oriRight: Int = 0
    private var oriTop: Int = 0
    private var oriBottom: Int = 0
    private var oriRotation: Float = 0f
    /**
     * Raw screen coordinates of the previous pointer sample, updated after each move so that each
     * step measures only the latest segment.
     */
    private var lastX = 0
    private var lastY = 0

    constructor(context: Context)
            : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Child 0 is the handle that onTouchEvent hit-tests; with horizontal-centre gravity and no
        // vertical gravity it sits at the top middle.
        val imgView = ImageView(context)
        imgView.setImageResource(R.drawable.bt_move)
        val liB = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        liB.gravity = Gravity.CENTER_HORIZONTAL
        addView(imgView, liB)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> {

                // event.x and event.y are in this view's own rotated coordinates, so the handle is
                // hit-tested where it currently appears.
                val rightView: View = getChildAt(0)
                //不在这个范围内
                if (rightView.left > event.x.toInt()
                        || rightView.left + rightView.width < event.x.toInt()) {
                    // Returning false on a down outside the handle declines the whole gesture, so
                    // its later events go elsewhere and the parent may still intercept.
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
                if (rightView.top > event.y.toInt()
                        || rightView.top + rightView.height < event.y.toInt()) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }

                setOriInfo()

                lastY = event.rawY.toInt()
                lastX = event.rawX.toInt()
                // Restarting the total from the current rotation keeps a rotation set from
                // outside, such as by DynamicTimerView.setProgress, as the starting point.
                oriRotation = rotation
            }
        }
        delDrag(event, action)
        invalidate()
        parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

    /**
     * Captures only while oriLeft is 0, so the first call made after layout fixes the pivot; a
     * call before the view has a position can leave it at 0, and the next call tries again.
     */
    fun setOriInfo() {
        if (oriLeft == 0) {
            oriLeft = viewLocation[0]
            oriRight = oriLeft + measuredWidth
            oriTop = viewLocation[1]
            oriBottom = oriTop + measuredHeight
        }
    }

    private val location = IntArray(2)
    /**
     * Each read refills the shared location array, so an array returned earlier changes on later
     * reads.
     */
    private val viewLocation: IntArray
        get() {
            getLocationOnScreen(location)
            return location
        }

    private fun delDrag(event: MotionEvent, action: Int) {
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Example: oriLeft 100 and oriRight 700 give a centre x of 400.
                val centerLocation = Point(oriLeft + (oriRight - oriLeft) / 2,
                        oriTop + (oriBottom - oriTop) / 2)
                val first = Point(lastX, lastY)
                val second = Point(event.rawX.toInt(), event.rawY.toInt())

                val add = angle(centerLocation, first, second)
                oriRotation += add
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()

                // While the running total is below 0, rotation and the listener stay as they are.
                if (oriRotation < 0) return
                rotation = oriRotation
                mListener.onAngleChange(oriRotation)
            }
            MotionEvent.ACTION_UP -> this.parent.requestDisallowInterceptTouchEvent(false)
        }
    }

    /**
     * 计算角度的函数
     * @param cen  旋转中心位置
     * @param first  前手指
     * @param second  后手指
     * @return  旋转角度
     */
    fun angle(cen: Point, first: Point, second: Point): Float {
        val dx1: Float
        val dx2: Float
        val dy1: Float
        val dy2: Float
        dx1 = (first.x - cen.x).toFloat()
        dy1 = (first.y - cen.y).toFloat()
        dx2 = (second.x - cen.x).toFloat()
        dy2 = (second.y - cen.y).toFloat()

        // Squared distance between the two pointer samples, which is the side opposite the centre
        // angle in the law-of-cosines step.
        val fingerGapSq = (second.x - first.x) * (second.x - first.x) + (second.y - first.y) * (second.y - first.y).toFloat()
        val t = dx1 * dx1 + dy1 * dy1
        val lt = dx2 * dx2 + dy2 * dy2
        // 叉积的符号决定旋转方向
        val addAngle: Int = if (((first.x - cen.x) * (second.y - cen.y) - (first.y - cen.y) * (second.x - cen.x)) > 0)
            1 else -1

        // 余弦定理求夹角的余弦值
        val acos = (t + lt - fingerGapSq) / (2 * Math.sqrt(t.toDouble()) * Math.sqrt(lt.toDouble()))
        var f: Double
        // Rounding can push the cosine just outside [-1, 1], where Math.acos returns NaN; clamping
        // keeps it in range.
        if (acos > 1) {
            f = 1.0
        } else if (acos < -1) {
            f = -1.0
        } else {
            f = acos
        }

        return (Math.toDegrees(Math.acos(f))).toFloat() * addAngle
    }

    fun setAngleListener(listener: OnAngleListener) {
        this.mListener = listener
    }
}
