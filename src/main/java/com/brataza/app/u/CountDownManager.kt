/*
 * Runs one countdown in seconds at a time on a Handler. countDown cancels any earlier run, then
 * posts a Runnable that decrements the time every second and reports it. When the time reaches
 * zero, the Runnable calls onFinish and releases itself. Handler and Runnable are shared object
 * state, so a new countDown or a release stops the current run.
 */
package com.brataza.app.u

import android.os.Handler

/**
 * Description:     秒倒计时
 */
object CountDownManager {
    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null

    /**
     * 倒计时
     * @param countdownTime 倒计时的时长，单位秒
     * @param listener      一秒钟回调一次，时间到回调
     */
    fun countDown(countdownTime: Long, listener: OnCountDownListener?) {
        release()
        var mTime = countdownTime
        // Handler() binds to the calling thread's looper, so countDown must be called on a thread
        // that has one.
        if (mHandler == null) mHandler = Handler()
        if (mRunnable == null) {
            mRunnable = object : Runnable {
                override fun run() {
                    // Example with countDown(3): on1s receives 2, 1 and 0, one second apart, and
                    // onFinish follows a second later.
                    if (mTime <= 0) {
                        listener?.onFinish()
                        release()
                    } else {
                        // The next tick is posted before the listener runs, so a listener that
                        // calls release cancels that tick.
                        mTime--
                        mHandler?.postDelayed(mRunnable, 1000)
                        listener?.on1s(mTime)
                    }
                }
            }
        }
        // The first tick runs at once, so the first on1s call arrives almost immediately after
        // countDown.
        mHandler?.postDelayed(mRunnable, 0)
    }

    fun release() {
        // Clearing both fields lets the next countDown build a fresh Handler and a Runnable bound
        // to its own listener.
        mHandler?.removeCallbacks(mRunnable)
        mHandler = null
        mRunnable = null
    }

    interface OnCountDownListener {
        fun on1s(countdownTime: Long)
        fun onFinish()
    }


}
