/*
 * Month view for the calendar library that draws each day only as its number, with no scheme marks
 * or selection background.
 */
package com.brataza.app.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.brataza.app.R

class RestCalendar(context: Context) : MonthView(context) {
    /**
     * 自定义画笔
     */
    private val mPointPaint:Paint
    override fun onPreviewHook() {

        mPointPaint.isAntiAlias = true
        mPointPaint.style = Paint.Style.FILL
        mPointPaint.textAlign = Paint.Align.CENTER
        mPointPaint.color = context.resources.getColor(R.color.color_ffff_30)

    }

    override fun onDrawText(canvas:Canvas, calendar:Calendar, x:Int, y:Int, hasScheme:Boolean, isSelected:Boolean) {
        if (isSelected){
            // The number is centered horizontally in the cell at mTextBaseLine below y; selected
            // days use mCurDayTextPaint and all others mOtherMonthTextPaint, even days of the
            // current month.
            canvas.drawText(calendar.day.toString(), x + mItemWidth.toFloat() / 2,  mTextBaseLine + y, mCurDayTextPaint)
        }else{
            canvas.drawText(calendar.day.toString(), x + mItemWidth.toFloat() / 2,  mTextBaseLine + y, mOtherMonthTextPaint)
        }
    }

    override fun onDrawScheme(canvas:Canvas, calendar:Calendar?, x:Int, y:Int) {

    }

    /**
     * Draws nothing, so the selected day is marked only by the text paint chosen in onDrawText.
     */
    override fun onDrawSelected(canvas:Canvas, calendar:Calendar?, x:Int, y:Int, hasScheme:Boolean):Boolean {
        return true
    }

    init {
        mPointPaint = Paint()
    }
}
