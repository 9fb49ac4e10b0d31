package com.brataza.app.ui.view

interface OnStartButtonListener {
    /**
     * Despite its name, textView is a Boolean flag, not a view.
     */
    fun onStartClick(textView: Boolean)

    fun onTick(text: String)

    fun onFinish()
}
