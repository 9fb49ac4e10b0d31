/*
 * Base for compound views. It inflates the subclass layout into itself and calls initView. If
 * enableEventBus is called, the view is registered on the default EventBus only while it is
 * attached.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brataza.app.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * 组合控件基类：构造时把 getLayoutId() 填充进自身，随后调用 initView()
 */
abstract class BaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The view must be created with a BaseActivity context. Any other context throws
     * ClassCastException.
     */
    val mActivity = context as BaseActivity
    private var mEventBus = false

    abstract fun getLayoutId(): Int
    abstract fun initView()

    init {
        // Runs in the base constructor, before subclass property initializers, so getLayoutId and
        // initView must not rely on subclass fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initView()
    }

    /**
     * 接收 EventBus 事件：挂到窗口时注册，离开窗口时注销
     */
    fun enableEventBus() {
        mEventBus = true
        if (isAttachedToWindow) register()
    }

    private fun register() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mEventBus) register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a detach, a later attach registers again only if enableEventBus was called.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
