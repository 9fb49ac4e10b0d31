/*
 * Binds each CourseEntity in the list to one item_course_missing row, showing its two station
 * fields and its course name in three text views.
 */
package com.brataza.app.adapter

import android.content.Context
import com.brataza.app.R
import com.brataza.app.model.CourseEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.view.crvlibrary.RecyclerData

/**
 * 每课程点点缺adapter
 */
class CourseMissingAdapter(any: Any?) :
    RecyclerAdapter(any), RecyclerData {
    override fun getLayoutResId(): Int {
        return R.layout.item_course_missing
    }

    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        // The cast throws ClassCastException when the entry at this position is not a
        // CourseEntity, so the list given to the constructor must hold only that type.
        val entity = getEntity(position) as CourseEntity
        val siteTv = holder.getTextView(R.id.tvSite)
        val smallSite = holder.getTextView(R.id.tvSmallSite)
        val courseTv = holder.getTextView(R.id.tvCourse)
        siteTv.text = entity.course_station1
        smallSite.text = entity.course_station2
        courseTv.text = entity.course_name
    }
}
