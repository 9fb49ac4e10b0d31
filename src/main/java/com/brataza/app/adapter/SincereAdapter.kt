/*
 * Renders a selectable text card per SincereEntity, switching the text colour and background
 * drawable on item.selected. It also plays a grow-in animation on the background when the item is
 * both selected and flagged for animation.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.SincereEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.vhlibrary.VBackGroundColor
import com.telnotec.utils.vhlibrary.VColor
import com.telnotec.view.crvlibrary.RecyclerData

class SincereAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_sincere
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val item = getEntity(position) as SincereEntity

        val tvContent = holder.getTextView(R.id.tvContent)

        val ivBg = holder.getView(R.id.ivBg)

        tvContent.VColor(R.color.color_ffff, R.color.color_3693, item.selected).text = item.content

        ivBg.VBackGroundColor(R.drawable.bg_att_true, R.drawable.bg_att_false, item.selected)


        // Starts the background nearly flat and slightly narrow, then animates it to full size.
        // Nothing here clears performAnim, so every rebind while both flags hold replays the
        // animation.
        if (item.performAnim && item.selected) {
            ivBg.scaleY = 0.05F
            ivBg.scaleX = 0.8F
            ivBg.animate().scaleY(1F).scaleX(1F)
        }
    }
}
