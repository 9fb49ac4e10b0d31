/*
 * Callbacks for a start click with its timer state, each tick's text, and the finish.
 */
package com.brataza.app.ui.view

interface OnStartButtonListener {
    fun onStartClick(timerState: Boolean)

    fun onTick(text: String)

    fun onFinish()
}
