package com.telnotec.view.refreshlibrary

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.telnotec.view.crvlibrary.BaseRecyclerBuilder

/**
 * Builder of RefreshRecyclerView: drives the refresh layout around the list.
 */
class RefreshBuilder(private val refreshLayout: SmartRefreshLayout) : BaseRecyclerBuilder() {

    fun setLoadListener(listener: OnRefreshLoadMoreListener): RefreshBuilder {
        refreshLayout.setOnRefreshLoadMoreListener(listener)
        return this
    }

    /**
     * New data ends a running refresh or load-more.
     */
    override fun setData(list: List<*>) {
        super.setData(list)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }
}
