/*
 * Binds one day cell per UserEntity in a week strip, showing the weekday text, the day of month, a
 * today marker and a highlight when the entity's click flag is set. All values come from
 * workrest_time and click. Each branch sets both visual states, so a recycled cell does not keep
 * the old styling.
 */
package com.brataza.app.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.brataza.app.R
import com.brataza.app.model.UserEntity
import com.telnotec.baseadapter.RecyclerAdapter
import com.telnotec.baseadapter.RecyclerViewHolder
import com.telnotec.utils.cmhlibrary.getWeekOfDate
import com.telnotec.utils.cmhlibrary.stampToDate
import com.telnotec.utils.vhlibrary.VInvisible
import com.telnotec.utils.vhlibrary.VShow
import com.telnotec.view.crvlibrary.RecyclerData

class WeekDateAdapter(any: Any) : RecyclerAdapter(any), RecyclerData {
    override fun convert(holder: RecyclerViewHolder, position: Int, context: Context) {
        val entity = getEntity(position) as UserEntity
        val tvWeek = holder.getTextView<TextView>(R.id.tvWeek)
        val tvDate = holder.getTextView<TextView>(R.id.tvDate)
        val tvToday = holder.getTextView<TextView>(R.id.tvToday)
        val linRoot = holder.getTView<LinearLayout>(R.id.linRoot)

        // workrest_time is multiplied by 1000 before getWeekOfDate, and the "星期" prefix is
        // stripped from the result.
        tvWeek.text = getWeekOfDate(entity.workrest_time * 1000).replace("星期", "")
        var time = stampToDate(entity.workrest_time.toString(), "dd")
        // Drops the leading zero of a two-digit day, so "05" shows as "5".
        if (time.startsWith("0")) {
            time = time.replace("0", "")
        }

        tvDate.text = time
        // tvToday shows only when the dd-formatted day of workrest_time equals that of the current
        // time.
        if (stampToDate(entity.workrest_time.toString(), "dd") == stampToDate(System.currentTimeMillis().toString(), "dd")) {
            VShow(tvToday)
        } else {
            VInvisible(tvToday)
        }

        if (entity.click) {
            linRoot.setBackgroundColor(context.resources.getColor(R.color.color_ebeb_10))
            tvWeek.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.line_01b9, 0, 0)
        } else {
            linRoot.background = null
            tvWeek.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.line_0, 0, 0)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.item_week_date
    }
}
