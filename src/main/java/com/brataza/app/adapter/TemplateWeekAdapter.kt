/*
 * Binds one row per UserEntity in the item_template_week layout. Each row shows the entity's
 * userName in tvWeek, using the color_ffff_50 colour.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.textColor

class TemplateWeekAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int = R.layout.item_template_week

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context) {
        var entity = getEntity(position) as UserEntity
        // If the holder is null, nothing is bound for that position.
        if (holder != null) {
            val tvWeek = holder.getTextView(R.id.tvWeek)
            tvWeek.text = entity.userName
            tvWeek.textColor = context.resources.getColor(R.color.color_ffff_50)
        }
    }

}
