/*
 * Renders one notification row per MessageEntity. Each row shows an icon chosen by message type,
 * the title and content, and an unread dot with a row tint. It also shows an age label worked out
 * from the creation timestamp against the current clock.
 */
package com.brataza.app.adapter

import android.content.Context
import android.widget.RelativeLayout
import com.brataza.app.R
import com.brataza.app.model.MessageEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData

class NotiAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_noti
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
        val entity = getEntity(position) as MessageEntity
        if (holder != null) {
            val iv = holder.getImageView(R.id.ivIcon)
            val titleTv = holder.getTextView(R.id.tvTitle)
            val contentTv = holder.getTextView(R.id.tvContent)
            val point = holder.getView(R.id.viewPoint)
            val tvTime = holder.getTextView(R.id.tvTime)
            val item = holder.getTView(R.id.relItem) as RelativeLayout

            // Types 1, 2 and 3 each set their own icon; any other type leaves the icon view as it
            // was.
            when (entity.msg_type) {
                1 -> iv.setImageResource(R.drawable.ic_noti1)
                2 -> iv.setImageResource(R.drawable.ic_dianzan)
                3 -> iv.setImageResource(R.drawable.ic_system)
            }
            titleTv.text = entity.msg_title
            contentTv.text = entity.msg_content

            // Status 1 hides the dot and clears the row background; every other status shows the
            // dot and tints the row, so both branches reset what a recycled row carried.
            if (entity.msg_status == 1) {
                point.VInvisible()
                item.background = null
            } else {
                point.VShow()
                item.setBackgroundColor(context.resources.getColor(R.color.color_ffff_05))
            }


            //计算时间
            val nowTime = System.currentTimeMillis() / 1000
            // Both values are in seconds, since the clock is divided by 1000 and the stored
            // timestamp is used as is.
            val time = nowTime - entity.msg_create_at
            val minute: Long = 60
            // Worked cases: 150s gives "2分钟前", 7200s gives "2小时前", and 200000s gives 200000 / 3600
            // / 24 = 2, so "2天前"; zero, negative or three days and more fall through to the date.
            if (time > 0 && time < 60 * minute) {
                tvTime.text = (time / minute).toString() + "分钟前"
            } else if (time >= 60 * minute && time < 24 * 60 * minute) {
                tvTime.text = (time / minute / minute).toString() + "小时前"
            } else if (time >= 24 * 60 * minute && time < 3 * 24 * 60 * minute) {
                tvTime.text = (time / minute / minute / 24).toString() + "天前"
            } else {
                // The seconds timestamp is passed as a string to stampToDate with the yyyy-MM-dd
                // pattern.
                tvTime.text = stampToDate(entity.msg_create_at.toString(), "yyyy-MM-dd").toString()
            }

        }

    }
}
