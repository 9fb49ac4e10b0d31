/*
 * Callback receiving a scroll state, the LinearLayoutManager, and x and y scroll values.
 */
package com.telnotec.view.crvlibrary

import androidx.recyclerview.widget.LinearLayoutManager

interface RecyclerViewScrollListener {

    fun onScrollStateChanged(state: Int, layoutManager: LinearLayoutManager, scrollX: Int, scrollY: Int)
}
