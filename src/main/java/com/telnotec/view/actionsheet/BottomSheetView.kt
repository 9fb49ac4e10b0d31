/*
 * Action sheet whose dialog sits at the bottom of the screen with a transparent window background,
 * at full width and as tall as its content.
 */
package com.telnotec.view.actionsheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 从屏幕底部弹出的操作面板，宽度占满屏幕
 */
class BottomSheetView<T : View>(context: Context) : BaseActionSheet<T>(context) {

    override fun createDialog(view: T): Dialog = Dialog(context).apply {
        // The no-title feature must be requested before setContentView, or Dialog throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            // Calling setLayout after setContentView overrides the window's default width, so the
            // sheet spans the screen.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
