/*
 * Watches the layout passes of the decor view and compares the visible window height with the last
 * recorded height to report the keyboard showing or hiding.
 */
package com.brataza.app.u

import android.app.Activity
import android.graphics.Rect

/**
 * 软键盘弹出/收起监听：根据页面可见高度的变化判断
 */
object SoftKeyBoardListener {

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    @JvmStatic
    fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
        val rootView = activity.window.decorView
        var visibleHeight = 0
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            when {
                // The first pass only records a baseline. A change of more than 200 px counts:
                // going from 2000 to 1200 reports keyBoardShow(800). A change of 200 or less is
                // ignored and leaves the baseline as it was.
                visibleHeight == 0 -> visibleHeight = height
                visibleHeight - height > 200 -> {
                    listener.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        }
    }
}
