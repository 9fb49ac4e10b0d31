/*
 * Draws each month-grid day as a circle for selected or scheme days, with the day number centred
 * on top. onPreviewHook sets the shared radius and text paints that the draw hooks then read, so
 * selected and scheme circles come out the same size.
 */
package com.brataza.app.ui.view.calendar

import android.content.Context
import android.graphics.Canvas
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.brataza.app.R
import com.telnotec.utils.cmhlibrary.getDp

class SimpleMonthView(context: Context) : MonthView(context) {

    private var mRadius: Int = 0

    override fun onPreviewHook() {
        // The division runs before the multiply, so a 100 by 80 cell gives 80 / 5 = 16, then 32:
        // two fifths of the shorter side, rounded down.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2
        mCurMonthTextPaint.color = context.resources.getColor(R.color.color_ffff_20)
        mOtherMonthTextPaint.color = context.resources.getColor(R.color.color_ffff_20)
        mCurMonthTextPaint.textSize = getDp(12f)
        mSchemeTextPaint.textSize = getDp(12f)
        mSelectTextPaint.textSize = getDp(12f)
        mOtherMonthTextPaint.textSize = getDp(12f)
    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSelectedPaint)
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), mRadius.toFloat(), mSchemePaint)
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        // Moves the base class's text baseline up 3 pixels within the cell.
        val baselineY = mTextBaseLine + y - 3
        val cx = x + mItemWidth / 2
        canvas.drawText(calendar.day.toString(),
            cx.toFloat(),
            baselineY,
            when {
                isSelected ->mSelectTextPaint
                hasScheme ->if (calendar.isCurrentDay) mCurDayTextPaint else
                    if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
                else ->if (calendar.isCurrentDay) mCurDayTextPaint else
                    if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint
            })
    }

    override fun onLoopStart(x: Int, y: Int) {

    }


}
