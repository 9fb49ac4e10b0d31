/*
 * Binds each CourseEntity to a single title row and styles it by the item's select flag. Selected
 * rows get larger bold text in one colour, and other rows get smaller plain text in another. The
 * base RecyclerAdapter supplies the entity for each position and the layout through
 * getLayoutResId.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.CourseEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData
import org.jetbrains.anko.textColor

class SelectClass3Adapter(any: Any) : RecyclerAdapter(any), RecyclerData {

    override fun getLayoutResId(): Int {
        return R.layout.item_select_class3
    }

    override fun convert(holder: RecyclerViewHolder?, position: Int, context: Context?) {
        // The cast assumes every entry in the base data is a CourseEntity, and any other type
        // throws ClassCastException.
        val item = getEntity(position) as CourseEntity

        holder?.apply {
            this.getTextView(R.id.tvTitle).run {
                this.text = item.course_name
                if (item.select) {
                    this.textSize = 14F
                    paint.isFakeBoldText = true
                    this.textColor = mContext.resources.getColor(R.color.color_01b9)
                } else {
                    this.textSize = 12F
                    paint.isFakeBoldText = false
                    this.textColor = mContext.resources.getColor(R.color.color_ffff)
                }
            }
        }
    }
}
