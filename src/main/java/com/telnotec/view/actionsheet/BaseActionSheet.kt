/*
 * Puts a content view into a Dialog that the subclass builds. show and dismiss do nothing until
 * setView has run. The outside-touch flag is stored, so it applies whether it is set before or
 * after the dialog exists.
 */
package com.telnotec.view.actionsheet

import android.app.Dialog
import android.content.Context
import android.view.View

/**
 * 操作面板：一个Dialog承载内容view，由子类决定Dialog的样式
 */
abstract class BaseActionSheet<T : View>(protected val context: Context) {

    lateinit var view: T
        private set

    private var dialog: Dialog? = null
    private var outside = true

    protected abstract fun createDialog(view: T): Dialog

    fun setView(view: T, init: T.() -> Unit) {
        this.view = view
        // Each setView builds a new dialog and gives it the stored outside flag.
        dialog = createDialog(view).apply { setCanceledOnTouchOutside(outside) }
        // init runs after the dialog exists, so it may already call show or touchOutside.
        view.init()
    }

    /**
     * Whether a touch outside the sheet closes it.
     */
    fun touchOutside(outside: Boolean) {
        this.outside = outside
        dialog?.setCanceledOnTouchOutside(outside)
    }

    fun show() {
        dialog?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
