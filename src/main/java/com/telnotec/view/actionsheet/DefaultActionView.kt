/*
 * Sheet content built in code: a fixed-height ListView of centred white text rows. setDataList
 * fills it, and taps are reported through the listener set with setItemListener.
 */
package com.telnotec.view.actionsheet

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

/**
 * 文字列表面板：每行一项，点击时以行号通知ActionSheetListener
 */
class DefaultActionView(context: Context, parentView: BaseActionSheet<*>) : BaseActionView(context, parentView) {

    private lateinit var listView: ListView
    private lateinit var adapter: ArrayAdapter<String>
    private var listener: ActionSheetListener? = null

    /**
     * Returning 0 makes BaseActionView pass this view to initView instead of inflating a layout.
     */
    override fun getLayoutId() = 0

    override fun initView(view: View) {
        // Turns the dp sizes below into pixels. At density 2, the 14 dp padding is 28 px and the
        // list is 600 px tall.
        val dp = resources.displayMetrics.density
        // Resource 0 is never inflated, because getView builds each row itself.
        adapter = object : ArrayAdapter<String>(context, 0, ArrayList()) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                ((convertView ?: TextView(context).apply {
                    gravity = Gravity.CENTER
                    textSize = 16f
                    setTextColor(Color.WHITE)
                    setPadding(0, (14 * dp).toInt(), 0, (14 * dp).toInt())
                }) as TextView).apply { text = getItem(position) }
        }
        listView = ListView(context).apply {
            setBackgroundColor(Color.rgb(0x34, 0x3A, 0x40))
            adapter = this@DefaultActionView.adapter
            setOnItemClickListener { _, _, position, _ -> listener?.onSheetItemClick(position) }
        }
        // The height is fixed at 300 dp, so longer lists scroll inside it.
        addView(listView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (300 * dp).toInt()))
    }

    fun setDataList(list: ArrayList<String>) {
        // With ArrayAdapter's default notify-on-change, clear and addAll each refresh the list.
        adapter.clear()
        adapter.addAll(list)
    }

    /**
     * A listener set after initView still receives taps, because the click handler reads this
     * field at tap time.
     */
    fun setItemListener(listener: ActionSheetListener) {
        this.listener = listener
    }
}
