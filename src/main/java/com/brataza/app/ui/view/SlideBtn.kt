/*
 * A horizontal scroller for a list row that hides action buttons on its right, about 70 dp wide,
 * and snaps them fully open or shut when the finger lifts. setScroll(false) makes touches do
 * nothing here; scroll() and any layout change reset the row to closed.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import com.telnotec.utils.cmhlibrary.getDp

class SlideBtn(context: Context, attributeSet: AttributeSet) :
    HorizontalScrollView(context, attributeSet, 0) {
    /**
     * 右侧按钮总宽度
     */
    private var mRightBtnWidth: Int = getDp(70)

    /**
     * 是否能滚动
     */
    private var scroll = true

    init {
        //防止滑倒屏幕边界时出现阴影
        overScrollMode = HorizontalScrollView.OVER_SCROLL_NEVER
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            scrollTo(0, 0) //隐藏删除按钮
        }
    }

    fun scroll() {
        scrollTo(0, 0) //隐藏删除按钮
    }

    fun setScroll(scroll: Boolean) {
        this.scroll = scroll
    }

    /**
     * 重写触摸事件
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (scroll) {
            when (ev.action) {
                // The snap point is half the button width: with 70 dp, lifting at scrollX 40 dp
                // opens the row fully and lifting at 30 dp closes it. Returning false here skips
                // super, so there is no fling.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    //获取手指抬起时隐藏或显示删除页面
                    if (this.scrollX >= mRightBtnWidth / 2) {
                        //显示删除
                        smoothScrollTo(mRightBtnWidth, 0)
                    } else {
                        //隐藏删除
                        smoothScrollTo(0, 0)
                    }

                    return false
                }
                else -> return super.onTouchEvent(ev)
            }
        }
        return false
    }
}
