/*
 * Holds one RecyclerView and one builder. setBaseBuilder gives the builder the RecyclerView, and
 * each build call installs a layout manager and the adapter and then returns that builder.
 */
package com.telnotec.view.crvlibrary

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 连接RecyclerView与Builder，并设置布局管理器和适配器
 */
class RecyclerViewWrapper<B : BaseRecyclerBuilder>(private val recyclerView: RecyclerView) {

    lateinit var builder: B
        private set

    fun setBaseBuilder(builder: B) {
        // The builder gets the RecyclerView before it is stored, so a builder read back through
        // this wrapper always has one.
        builder.recyclerView = recyclerView
        this.builder = builder
    }

    fun buildVerticalLayout(adapter: RecyclerView.Adapter<*>): B =
        build(adapter, LinearLayoutManager(recyclerView.context))

    fun buildHorizontalLayout(adapter: RecyclerView.Adapter<*>): B =
        build(adapter, LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false))

    fun buildGridLayout(adapter: RecyclerView.Adapter<*>, spanCount: Int): B =
        build(adapter, GridLayoutManager(recyclerView.context, spanCount))

    private fun build(adapter: RecyclerView.Adapter<*>, manager: RecyclerView.LayoutManager): B {
        // The layout manager is set before the adapter. Calling a build method again replaces
        // both.
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // Throws UninitializedPropertyAccessException if setBaseBuilder has not been called.
        return builder
    }
}
