/*
 * Binds CourseEntity station names into item_select_class1 rows, and gives the selected row a
 * larger, bold title with a left compound drawable.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.CourseEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

class SelectClass1Adapter(any: Any) : RecyclerAdapter(any),RecyclerData{
    override fun getLayoutResId(): Int {
        return R.layout.item_select_class1
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        val entity = getEntity(position) as CourseEntity
        holder?.apply {
            val tvTitle = getTextView(R.id.tvTitle)
            tvTitle.text = entity.course_station_name
            // Both branches set the size, the drawable and the bold flag, so a recycled row never
            // keeps the previous entity's styling; setTextSize with only a float is in sp.
            if(entity.select){
                tvTitle.setTextSize(18f)
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.point_c2_01b9_solid,0,0,0)
                tvTitle.paint.isFakeBoldText = true
            }else{
                tvTitle.setTextSize(16f)
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                tvTitle.paint.isFakeBoldText = false
            }

        }
    }
}
