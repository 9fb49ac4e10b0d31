/*
 * Builds a RecyclerView inside a FrameLayout inside a SmartRefreshLayout, and adds that refresh
 * layout to this view. It then gives the same refresh layout to a RefreshBuilder. bindRecycler
 * must run before createBuilder, because refreshLayout is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.telnotec.view.refreshlibrary

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telnotec.view.crvlibrary.BaseCleverRecycler
import com.telnotec.view.crvlibrary.ClassFactory
import com.telnotec.view.crvlibrary.RecyclerViewWrapper

/**
 * @desc 基于SmartRefreshLayout封装的RecyclerView
 */
class RefreshRecyclerView : BaseCleverRecycler<RefreshBuilder> {
    //智能刷新框架
    private lateinit var refreshLayout: SmartRefreshLayout

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 创建View
     */
    private fun createView(): RecyclerView {
        // Each call makes new views, adds one more refresh layout to this view and replaces the
        // stored refreshLayout reference.
        val recyclerView = RecyclerView(context)
        refreshLayout = SmartRefreshLayout(recyclerView.context)
        //这里需要一个容器盛放
        val limitFramelayout = FrameLayout(recyclerView.context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(recyclerView)
        }
        refreshLayout.addView(limitFramelayout)
        addView(refreshLayout)
        return recyclerView
    }

    /**
     * 覆写绑定布局
     */
    override fun bindRecycler(): RecyclerView {
        return createView()
    }

    /**
     * 用于创建Builder
     */
    override fun createBuilder(wrapper: RecyclerViewWrapper<RefreshBuilder>) {
        //通过反射查找与参数匹配的RefreshBuilder构造方法
        val array = arrayOf<Any?>(refreshLayout)
        // The array's only element, the stored refresh layout, is spread as the constructor
        // arguments to find and call.
        val baseRecyclerBuilder = ClassFactory.create(RefreshBuilder::class.java, *array)
        wrapper.setBaseBuilder(baseRecyclerBuilder)
    }

}
