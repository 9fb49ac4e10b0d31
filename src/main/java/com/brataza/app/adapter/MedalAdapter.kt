/*
 * Binds each UserEntity to a medal card. The card shows the medal title with a top icon picked by
 * the medal level and a running-days line. It also shows an "x" count whose left icon switches to
 * the fixed ic_lv5_not drawable when the count is zero. The count's text color is chosen by the
 * card's position in the list, not by its data.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

class MedalAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_medal
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
        val data = getEntity(position) as UserEntity
        holder?.apply {
            val medalTv = getTextView(R.id.tvMedal)
            val continueDays = getTextView(R.id.tvContinuance)
            val countTv = getTextView(R.id.tvCount)

            medalTv.text = data.medal_title
            //招纳门徒
            countTv.text = "x"+data.user_medal_level_num.toString()
            // Example: user_medal_level_num 3 shows "x3" with the entity's medalLv5 icon on the
            // left, while 0 shows "x0" with ic_lv5_not.
            if (data.user_medal_level_num==0){
                countTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lv5_not,0,0,0)
            }else{
                countTv.setCompoundDrawablesWithIntrinsicBounds(data.medalLv5,0,0,0)
            }

            //设置颜色
            when (position) {
                // Positions 2 and 3 share one color; positions past 4 get no color call, so their
                // count keeps the color already on the view.
                0 -> {
                    countTv.setTextColor(context.resources.getColor(R.color.color_01b9))
                }
                1 -> {
                    countTv.setTextColor(context.resources.getColor(R.color.color_ffff))
                }
                2 -> {
                    countTv.setTextColor(context.resources.getColor(R.color.color_fff2))
                }
                3 -> {
                    countTv.setTextColor(context.resources.getColor(R.color.color_fff2))
                }
                4 -> {
                    countTv.setTextColor(context.resources.getColor(R.color.color_ffa8))
                }
            }

            //连续流纳天数简介
            continueDays.text = data.user_medal_running_days_intro

            // Levels 0 to 5 map to medalImg0 to medalImg5, drawn above the title; any other level
            // leaves the title's drawable as it was.
            when (data.user_medal_level) {
                0 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg0, 0, 0)
                }
                1 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg1, 0, 0)
                }
                2 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg2, 0, 0)
                }
                3 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg3, 0, 0)
                }
                4 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg4, 0, 0)
                }
                5 -> {
                    medalTv.setCompoundDrawablesWithIntrinsicBounds(0, data.medalImg5, 0, 0)
                }
            }
        }
    }


}
