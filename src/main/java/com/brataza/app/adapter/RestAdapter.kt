/*
 * Binds UserEntity rows into item_rest cards showing start and end times, a duration with a repeat
 * label, and a colour bar and caption that depend on workrest_type. convert wires taps on the card
 * and on the delete view to the OnItemClick given to the constructor. It also turns the SlideBtn's
 * scrolling on or off by type.
 */
package com.brataza.app.adapter

import android.content.Context
import android.widget.RelativeLayout
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.brataza.app.u.onClickScale
import com.brataza.app.ui.view.SlideBtn
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getDp
import com.telnotec.utils.cmhlibrary.screenWidth
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.backgroundColor

class RestAdapter(any: Any, click: RestAdapter.OnItemClick) : RecyclerAdapter(any),RecyclerData{
    /**
     * Receives every tap from convert; the second argument is 1 for the card body and 2 for the
     * delete view.
     */
    private val mClick = click

    override fun getLayoutResId(): Int {
        return R.layout.item_rest
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
        val entity = getEntity(position) as UserEntity
        holder?.apply {
            val tvStartTime = getTextView(R.id.tvStartTime)
            val tvEndTime = getTextView(R.id.tvEndTime)
            val vLine = getView(R.id.vLine)
            val tvText = getTextView(R.id.tvText)
            val tvContinuance = getTextView(R.id.tvContinuance)
            val relItem = getTView<RelativeLayout>(R.id.relItem)
            val slide = getTView<SlideBtn>(R.id.slide)
            val vDel = getView(R.id.vDel)

            slide.scroll()

            relItem.onClickScale {
                mClick.click(position,1)
            }
            vDel.onClickScale {
                mClick.click(position,2)
            }
            val params = relItem.layoutParams as RelativeLayout.LayoutParams
            // Sets the card width in code to the screen width minus 60.getDp(), rather than
            // leaving it to the layout file.
            params.width = screenWidth - 60.getDp()
            relItem.layoutParams = params

            tvStartTime.text = entity.workrest_starttime.toString().stampToDate("a hh:mm")
            // The end time is the start stamp plus workrest_length*60, so a length in minutes is
            // added as seconds; for example, a 45-minute entry adds 2700 to the start before
            // formatting.
            tvEndTime.text = (entity.workrest_starttime+(entity.workrest_length*60)).toString().stampToDate("a hh:mm")
            // Cycle values outside 1 to 4 give only the minutes text, with an empty label after
            // it.
            tvContinuance.text =  "${entity.workrest_length}分钟 ${when(entity.workrest_cycle){
                1 -> "每天"
                2 -> "每周"
                3 -> "二周"
                4 -> "每月"
                else -> ""
            }}"

            // Types 1 to 3 allow the slide and types 4 and 5 lock it; any other type leaves the
            // bar colour, caption and slide state as they were on the recycled holder.
            when(entity.workrest_type){
                1 -> {
                    vLine.backgroundColor = context.resources.getColor(R.color.color_01b9)
                    tvText.text = context.getString(R.string.str_course)
                    slide.setScroll(true)
                }
                2 -> {
                    vLine.backgroundColor = context.resources.getColor(R.color.color_ffff)
                    tvText.text = context.getString(R.string.str_self_study)
                    slide.setScroll(true)
                }
                3 -> {
                    vLine.backgroundColor = context.resources.getColor(R.color.color_ff92)
                    tvText.text = context.getString(R.string.str_service_people)
                    slide.setScroll(true)
                }
                4 -> {
                    vLine.backgroundColor = context.resources.getColor(R.color.color_ffde)
                    tvText.text = context.getString(R.string.str_group_meditation)
                    slide.setScroll(false)
                }
                5 -> {
                    vLine.backgroundColor = context.resources.getColor(R.color.color_ffde)
                    tvText.text = context.getString(R.string.str_course_meditation)
                    slide.setScroll(false)
                }
            }

        }
    }

    /**
     * position is the value captured when the row was bound, not looked up again at tap time.
     */
    interface OnItemClick {
        fun click(position: Int,type: Int)
    }
}
