/*
 * FrameLayout base that pairs a RecyclerView from the subclass with a builder. The constructor
 * wraps bindRecycler's view in a RecyclerViewWrapper and then calls createBuilder. The build
 * methods set a layout manager and adapter and return the wrapper's builder, which fails unless
 * setBaseBuilder has been called on the wrapper.
 */
package com.telnotec.view.crvlibrary

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表容器：子类给出RecyclerView(bindRecycler)和Builder(createBuilder)，布局方式由build*方法决定
 */
abstract class BaseCleverRecycler<B : BaseRecyclerBuilder> : FrameLayout {

    val viewWrapper: RecyclerViewWrapper<B>

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both abstract methods run here, before subclass property initialisers, so they must not
     * depend on the subclass's own fields.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // bindRecycler runs before createBuilder, as RefreshRecyclerView needs.
        viewWrapper = RecyclerViewWrapper(bindRecycler())
        createBuilder(viewWrapper)
    }

    /**
     * Reading this before a builder is set on the wrapper throws, because the wrapper's property
     * is lateinit.
     */
    val builder: B
        get() = viewWrapper.builder

    abstract fun bindRecycler(): RecyclerView

    abstract fun createBuilder(wrapper: RecyclerViewWrapper<B>)

    fun buildVerticalLayout(adapter: RecyclerView.Adapter<*>): B = viewWrapper.buildVerticalLayout(adapter)

    /**
     * 通过反射以params创建适配器
     */
    inline fun <reified A : RecyclerView.Adapter<*>> buildVerticalLayout(vararg params: Any): B =
        buildVerticalLayout(ClassFactory.createAdapter<A>(*params))

    fun buildHorizontalLayout(adapter: RecyclerView.Adapter<*>): B = viewWrapper.buildHorizontalLayout(adapter)

    fun buildGridLayout(adapter: RecyclerView.Adapter<*>, spanCount: Int): B =
        viewWrapper.buildGridLayout(adapter, spanCount)
}
