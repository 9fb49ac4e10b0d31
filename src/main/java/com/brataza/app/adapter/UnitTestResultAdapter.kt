/*
 * Binds one row per position of a RecyclerView list of UserEntity items. Each row gets a fixed
 * title chosen by position 0 to 4, a level label and icon taken from user_medal_level, and
 * vertical margins on the row root. convert runs on every bind, so the margin block sets both
 * margins in all three branches.
 */
package com.brataza.app.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

@Suppress("UNCHECKED_CAST")
class UnitTestResultAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        // Unchecked cast: every item in the adapter's data must be a UserEntity, or binding throws
        // ClassCastException.
        val entity = getEntity(position) as UserEntity
        holder?.run {
            val tvType = getTextView<TextView>(R.id.tvTitle)
            val ivSelect = getImageView<ImageView>(R.id.ivSelect)
            val tvLevel = getTextView<TextView>(R.id.tvDifficulty)
            val linRoot = getTView<LinearLayout>(R.id.linRoot)
            // Titles depend only on the row's position, not on the entity; positions above 4 get
            // no title assignment here.
            when (position) {
                0 -> {
                    tvType.text = "真诚"
                }
                1 -> {
                    tvType.text = "认真"
                }
                2 -> {
                    tvType.text = "老实"
                }
                3 -> {
                    tvType.text = "正见"
                }
                4 -> {
                    tvType.text = "正念"
                }
            }

            // Level 1 shows the same neutral icon on every row. Levels 2 to 4 use the gt icon for
            // positions 0 to 2 and the jt icon from position 3 on; for example, level 3 at
            // position 4 gets ic_psych_jt_3.
            when (entity.user_medal_level) {
                1 -> {
                    tvLevel.text = "没有"
                    ivSelect.setImageResource(R.drawable.ic_psych_nor)
                }

                2 -> {
                    tvLevel.text = "初级"
                    if (position <= 2) {
                        ivSelect.setImageResource(R.drawable.ic_psych_gt_2)
                    } else {
                        ivSelect.setImageResource(R.drawable.ic_psych_jt_2)
                    }
                }

                3 -> {
                    tvLevel.text = "中级"
                    if (position <= 2) {
                        ivSelect.setImageResource(R.drawable.ic_psych_gt_3)
                    } else {
                        ivSelect.setImageResource(R.drawable.ic_psych_jt_3)
                    }
                }

                4 -> {
                    tvLevel.text = "高级"
                    if (position <= 2) {
                        ivSelect.setImageResource(R.drawable.ic_psych_gt_4)
                    } else {
                        ivSelect.setImageResource(R.drawable.ic_psych_jt_4)
                    }
                }
            }

            if (position == 2) {
                // The cast holds only while linRoot is the row's root view attached directly to
                // the RecyclerView. Position 2 gets 30 px below and position 3 gets 30 px above,
                // so the gap between them is 60 px, against 30 px (15 + 15) between other rows.
                val lp = linRoot.layoutParams as RecyclerView.LayoutParams
                lp.bottomMargin = 30
                lp.topMargin = 15
                linRoot.layoutParams = lp
            } else if (position == 3) {
                val lp = linRoot.layoutParams as RecyclerView.LayoutParams
                lp.bottomMargin = 15
                lp.topMargin = 30
                linRoot.layoutParams = lp
            } else {
                // Reset to 15/15 so a recycled view that was last bound at position 2 or 3 loses
                // its wider margin.
                val lp = linRoot.layoutParams as RecyclerView.LayoutParams
                lp.bottomMargin = 15
                lp.topMargin = 15
                linRoot.layoutParams = lp
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_unit_test_result
    }
}
