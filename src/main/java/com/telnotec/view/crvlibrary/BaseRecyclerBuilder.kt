package com.telnotec.view.crvlibrary

import androidx.recyclerview.widget.RecyclerView

/**
 * 持有RecyclerView，把数据交给它的适配器
 */
open class BaseRecyclerBuilder {

    lateinit var recyclerView: RecyclerView

    /**
     * The adapter must implement RecyclerData; the list is handed over whole.
     */
    @Suppress("UNCHECKED_CAST")
    open fun setData(list: List<*>) {
        (recyclerView.adapter as RecyclerData).update(list as List<Any>)
    }
}
