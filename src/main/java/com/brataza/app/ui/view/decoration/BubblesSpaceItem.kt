package com.brataza.app.ui.view.decoration

import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brataza.app.AppContext
import com.brataza.app.R
import com.brataza.app.model.BubblesEntity

/**
 * 气泡左右方向分开  设置偏移量的
 */
class BubblesSpaceItem : RecyclerView.ItemDecoration() {

    /**
     * Kept across calls, so offsets depend on items being laid out in adapter order.
     */
    var tag = 0 //用来管理 0左 1右 0左
    private val mList = arrayListOf<BubblesEntity>()

    /**
     * 分割线的画笔
     */
    private val dividerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = AppContext.resources.getColor(R.color.color_7777_10)
    }

    fun setData(list: ArrayList<BubblesEntity>) {
        // Appends without clearing. mList must stay index-aligned with the adapter positions.
        mList.addAll(list)
    }

    /**
     * 设置 分割线
     * @param outRect Rect 长度
     * @param view View ItemView
     * @param parent RecyclerView
     * @param state RecyclerView.State
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view) //index
        // A view on its way out, e.g. while its removal animates, has no adapter position.
        if (position == RecyclerView.NO_POSITION) return
        val parentWidth = parent.measuredWidth
        val bubblesEntity = mList[position]
        //重置tag 表示一个大点的开始
        if (bubblesEntity.level == 1) tag = 0
        // A quarter of the width, e.g. 1080 gives 270.
        val space = parentWidth / 4
        when (bubblesEntity.viewType) {
            3 -> {  //右边
                // Only advances tag, so the type 2 items after it get a right inset.
                tag += 1
            }
            2 -> {  //左边
                // Only the first type 2 item after a level 1 reset is inset on the left.
                when (tag) {
                    0 -> {  //0
                        tag += 1
                        outRect.left = space
                    }
                    else -> {  //右边
                        outRect.right = space
                    }
                }
            }
        }



    }
}
