/*
 * Lays out one cell of a seven-column grid and fills it from a UserEntity. The cell is kept square
 * from the screen width. It can be tinted when it falls in a chosen column. A time and a type
 * label are shown, and their colours and backgrounds depend on workrest_type. setColBackground
 * stores that column in mCol and rebinds all rows, so convert reads mCol on each bind.
 */
package com.brataza.app.ui.view.schedule

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.getScreenWidth
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.textColor

class ScheduleAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    private val MARGINLEFTANDRIGHT = getDp(20)

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        // With no data at all, entity stays null and only the sizing and column tint run; the
        // texts and backgrounds keep what the recycled holder last showed.
        val entity: UserEntity? = if (baseData == null || baseData.isEmpty()) {
            null
        } else {
            getEntity(position)
        }
        val itemRestTime = holder.getTextView(R.id.itemRestTime)
        val itemRestKind = holder.getTextView(R.id.itemRestKind)

        val rlItem = holder.getTView(R.id.rlItem) as RelativeLayout
        // 每行7格，按屏幕宽度均分
        val layoutParams = rlItem.getLayoutParams()
        // MARGINLEFTANDRIGHT comes off both sides before the integer division. A 1080 screen with
        // a margin of 60 gives (1080 - 120) / 7 = 137, and the remainder is dropped. The height
        // takes the same value, so each cell is square.
        layoutParams.width = (getScreenWidth() - MARGINLEFTANDRIGHT * 2) / 7
        layoutParams.height = (getScreenWidth() - MARGINLEFTANDRIGHT * 2) / 7
        rlItem.setLayoutParams(layoutParams)
        // With -1 the background is not touched. Otherwise position % 7 is the cell's column: mCol
        // = 2 tints positions 2, 9 and 16, and clears every other cell, which removes a tint left
        // from an earlier bind.
        if (mCol != -1) {
            if (position % 7 == mCol) {
                rlItem.setBackgroundColor(context.resources.getColor(R.color.color_ebeb_10))
            } else {
                rlItem.setBackground(null)
            }
        }

        val linItem = holder.getTView(R.id.linItem) as LinearLayout
        val flItem = holder.getTView(R.id.flItem) as FrameLayout

        if (entity != null) {

            // A zero time takes the else branch, which clears both texts and both backgrounds.
            // Otherwise the time is multiplied by 1000 and passed to stampToDate as a string with
            // the pattern HH:mm.
            if (entity.workrest_time != 0L) {
                itemRestTime.text = stampToDate(
                    entity.workrest_time.times(1000).toString(),
                    "HH:mm"
                )

                // Each type sets the label, one colour shared by both texts, and the linItem
                // background. Values outside 1 to 5 match no branch and leave those views as they
                // were.
                when (entity.workrest_type) {
                    1 -> {
                        itemRestKind.text = context.getString(R.string.str_course)
                        itemRestKind.textColor = context.resources.getColor(R.color.color_ffff)
                        itemRestTime.textColor = context.resources.getColor(R.color.color_ffff)
                        linItem.setBackgroundResource(R.drawable.bg_rest_dk)
                        flItem.setBackground(null)
                    }
                    2 -> {
                        itemRestKind.text = context.getString(R.string.str_self_study)
                        itemRestKind.textColor = context.resources.getColor(R.color.color_5a5a)
                        itemRestTime.textColor = context.resources.getColor(R.color.color_5a5a)
                        linItem.setBackgroundResource(R.drawable.bg_rest_zx)
                        flItem.setBackground(null)
                    }
                    3 -> {
                        itemRestKind.text = context.getString(R.string.str_service)
                        itemRestKind.textColor = context.resources.getColor(R.color.color_ffff)
                        itemRestTime.textColor = context.resources.getColor(R.color.color_ffff)
                        linItem.setBackgroundResource(R.drawable.bg_rest_fw)
                        flItem.setBackground(null)
                    }
                    // Types 4 and 5 share bg_rest_gx. For them alone, flItem gets bg_not_edit when
                    // workrest_id is 0 and is cleared otherwise; types 1 to 3 always clear it.
                    4 -> {
                        itemRestKind.text = context.getString(R.string.str_group_meditation)
                        itemRestKind.textColor = context.resources.getColor(R.color.color_5a5a)
                        itemRestTime.textColor = context.resources.getColor(R.color.color_5a5a)
                        linItem.setBackgroundResource(R.drawable.bg_rest_gx)
                        if (entity.workrest_id != 0) {
                            flItem.setBackground(null)
                        } else {
                            flItem.setBackgroundResource(R.drawable.bg_not_edit)
                        }
                    }
                    5 -> {
                        itemRestKind.text = context.getString(R.string.str_course_meditation)
                        itemRestKind.textColor = context.resources.getColor(R.color.color_5a5a)
                        itemRestTime.textColor = context.resources.getColor(R.color.color_5a5a)
                        linItem.setBackgroundResource(R.drawable.bg_rest_gx)
                        if (entity.workrest_id != 0) {
                            flItem.setBackground(null)
                        } else {
                            flItem.setBackgroundResource(R.drawable.bg_not_edit)
                        }
                    }
                }
            } else {
                itemRestKind.text = ""
                itemRestTime.text = ""
                linItem.setBackground(null)
                flItem.setBackground(null)
            }
        }
    }

    private var mCol = -1
    /**
     * Takes a column in 0..6; a value outside that range matches no position, so every cell is
     * cleared. notifyDataSetChanged rebinds the cells so the tint moves at once.
     */
    fun setColBackground(col: Int) {
        mCol = col
        notifyDataSetChanged()
    }

    /**
     * This layout must hold the ids that convert looks up and casts: itemRestTime, itemRestKind,
     * rlItem, linItem and flItem.
     */
    override fun getLayoutResId(): Int {
        return R.layout.item_rest_schedule
    }
}
