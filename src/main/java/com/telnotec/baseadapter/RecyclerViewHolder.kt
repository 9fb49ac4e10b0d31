/*
 * View holder that looks up child views by id once and caches them, so later binds of a recycled
 * row skip findViewById.
 */
package com.telnotec.baseadapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * 按id查找并缓存列表项中的控件
 */
open class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getTView(id: Int): T {
        // On a cache miss it searches the row's root and stores the result. The cast is unchecked,
        // so asking for the wrong view class fails with ClassCastException where the caller uses
        // the result.
        return (views.get(id) ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as T
    }

    fun getView(id: Int): View = getTView(id)

    fun getTextView(id: Int): TextView = getTView(id)

    /**
     * The JvmName stops this generic overload from clashing in Java with getTextView(Int), since
     * both would erase to the same signature.
     */
    @JvmName("getTextViewT")
    fun <T : TextView> getTextView(id: Int): T = getTView(id)

    fun getImageView(id: Int): ImageView = getTView(id)

    @JvmName("getImageViewT")
    fun <T : ImageView> getImageView(id: Int): T = getTView(id)
}
