package com.telnotec.view.actionsheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * 操作面板的内容：构造时载入getLayoutId()并以载入的根布局调用initView。
 * A layout id of 0 means the subclass builds its views in code; initView then gets this view.
 */
abstract class BaseActionView(context: Context, private val parentView: BaseActionSheet<*>) : FrameLayout(context) {

    init {
        val layoutId = getLayoutId()
        initView(if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this, false).also { addView(it) } else this)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    /**
     * Closes the sheet holding this view.
     */
    fun dismiss() {
        parentView.dismiss()
    }
}
