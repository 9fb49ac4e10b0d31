/*
 * Routes SmartRefreshLayout's refresh and load-more callbacks into one onFusion hook, passing
 * isRefresh true for refresh and false for load more.
 */
package com.telnotec.view.refreshlibrary

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class SimpleRefreshListener : OnRefreshLoadMoreListener {

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onFusion(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onFusion()
    }

    open fun onFusion(isRefresh: Boolean = true) {

    }
}
