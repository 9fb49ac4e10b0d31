/*
 * Fills one item_equipment row per UserEntity. The boat title always shows, and the intro text is
 * shown or hidden by the entity's click flag. The title's top drawable switches between two
 * resources carried by the entity.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData

/**
 * 船只adapter
 */
class EquipmentAdapter(any: Any) : RecyclerAdapter(any),
    RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_equipment
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        val entity = getEntity(position) as UserEntity
        holder?.apply {
            val introTv = getTextView(R.id.tvIntro)
            val titleTv = getTextView(R.id.tvTitle)
            introTv.text = entity.boat_intro
            titleTv.text = entity.boat_title
            // Visibility is set in both branches, so a recycled row never keeps the previous
            // entity's intro state.
            if (entity.click) {
                introTv.VShow()
            }else{
                introTv.VInvisible()
            }


            // Only positions 0 to 5 get a background set here; a row at any later position keeps
            // whatever background the layout or an earlier bind left on the view.
            when (position) {
                0, 1, 2, 3 -> {
                    introTv.setBackgroundResource(R.drawable.bg_eq_intro1)
                }
                4 -> {
                    introTv.setBackgroundResource(R.drawable.bg_eq_intro1)
                }
                5 -> {
                    introTv.setBackgroundResource(R.drawable.bg_eq_intro1)
                }
            }

            // Only the exact string "1" picks lightUp; any other value, null included, picks
            // unLightUp, drawn above the title.
            when(entity.ishas){
                "1"->{
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(0, entity.lightUp, 0, 0)
                }
                else->{
                    titleTv.setCompoundDrawablesWithIntrinsicBounds(0, entity.unLightUp, 0, 0)
                }
            }

        }
    }
}
