/*
 * A concrete BaseCleverRecycler whose list is a plain RecyclerView added as its child, with a
 * BaseRecyclerBuilder made by reflection.
 */
package com.telnotec.view.crvlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CleverRecyclerView : BaseCleverRecycler<BaseRecyclerBuilder> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun bindRecycler(): RecyclerView {
        // Each call makes a fresh RecyclerView and attaches it to this view.
        return RecyclerView(context).also {
            addView(it)
        }
    }

    override fun createBuilder(wrapper: RecyclerViewWrapper<BaseRecyclerBuilder>) {
        // With no arguments, BaseRecyclerBuilder needs a public no-arg constructor, otherwise
        // NoSuchMethodException is thrown.
        ClassFactory.create<BaseRecyclerBuilder>().also {
            wrapper.setBaseBuilder(it)
        }
    }
}
