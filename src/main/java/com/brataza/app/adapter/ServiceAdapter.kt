/*
 * Fills one service row per ServiceEntity with the date, the service name and the note, using the
 * layout given by getLayoutResId.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.ServiceEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.view.crvlibrary.RecyclerData

class ServiceAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_service
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val entity = getEntity(position) as ServiceEntity

        // Formats the service timestamp with the pattern MM月dd日, so only the month and day show
        // and the year is dropped.
        holder.getTextView(R.id.tvDate).text =
            stampToDate(entity.user_service_time, "MM月dd日")

        holder.getTextView(R.id.tvContent).text = entity.service_name

        holder.getTextView(R.id.tvBz).text = entity.user_service_note
    }
}
