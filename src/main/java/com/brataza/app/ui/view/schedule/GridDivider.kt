/*
 * Reserves size pixels to the right of and below every item, and fills those strips with one
 * colour to form grid lines.
 */
package com.brataza.app.ui.view.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格分隔线：每个格子右侧和下方画一条 size 像素宽的线
 */
class GridDivider(context: Context, private val size: Int, @ColorRes color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = context.resources.getColor(color) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, size, size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            // Both rects reach out to the corner: with size 1 and a 100x100 cell, the right strip
            // is 1x101 and the bottom strip is 101x1.
            val right = (v.right + size).toFloat()
            val bottom = (v.bottom + size).toFloat()
            c.drawRect(v.right.toFloat(), v.top.toFloat(), right, bottom, paint)
            c.drawRect(v.left.toFloat(), v.bottom.toFloat(), right, bottom, paint)
        }
    }
}
