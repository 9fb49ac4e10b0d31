/*
 * Binds each SincereEntity to one item_menral_hint row, copying its title and content into two
 * text views.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.SincereEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

class MentalHintAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_menral_hint
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        // The cast throws ClassCastException for any entry that is not a SincereEntity.
        val entity = getEntity(position) as SincereEntity
        holder.apply {
            val titleTv = getTextView(R.id.tvTitle)
            val contentTv = getTextView(R.id.tvContent)
            titleTv.text = entity.title
            contentTv.text = entity.content
        }

    }
}
