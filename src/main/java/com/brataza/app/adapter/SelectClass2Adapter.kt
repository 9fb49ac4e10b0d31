/*
 * Binds CourseEntity station names into item_select_class2 rows, and marks the selected row
 * through the vLine view and a larger, bold title.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.CourseEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData

class SelectClass2Adapter(any: Any) : RecyclerAdapter(any),RecyclerData{
    override fun getLayoutResId(): Int {
        return R.layout.item_select_class2
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context?) {
        val entity = getEntity(position) as CourseEntity
        val tvTitle = holder.getTextView(R.id.tvTitle)
        val vPoint =  holder.getView(R.id.vLine)

        tvTitle.text = entity.course_station_name

        vPoint.VShow { entity.select }

        // Selected titles are 16sp and bold, others 14sp and regular; both branches set each
        // value, so recycled rows are reset.
        if(entity.select){
            tvTitle.setTextSize(16f)
            tvTitle.paint.isFakeBoldText = true
        }else{
            tvTitle.setTextSize(14f)
            tvTitle.paint.isFakeBoldText = false
        }

    }
}
