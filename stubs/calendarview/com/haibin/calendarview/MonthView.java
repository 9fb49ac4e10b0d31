// Stand-in for CalendarView: draws one month as a 7-column grid through the hooks that subclasses override, and turns taps into day clicks and (when scrollable) swipes into month changes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Lays out and draws a month by itself and turns lifted touches into day clicks or month changes,
 * where the library drives its month views from a swiping pager and its shared settings.
 */
public abstract class MonthView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = textPaint(0xFF111111);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB);
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    protected Paint mSchemeTextPaint = textPaint(0xFF111111);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectedPaint = fillPaint(0xFF4A90E2);
    protected Paint mSchemePaint = fillPaint(0xFFF5A623);
    private final List<Calendar> mItems = new ArrayList<>();
    private CalendarView mParent;
    private float mDownX, mDownY;

    public MonthView(Context context) {
        super(context);
        mItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Lays out the given month (1 to 12), weeks starting on Sunday; returns the rows it takes. */
    int setup(CalendarView parent, int year, int month) {
        mParent = parent;
        mItems.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar day = new GregorianCalendar(year, month - 1, 1);
        // Weeks always start on Sunday here, while the library's calendar can also be set to start
        // them on Monday or Saturday.
        int leading = day.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int cells = leading + day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Only as many rows as the month needs: a 31-day month starting on Saturday gives 6 + 31 =
        // 37 cells and 6 rows, and a 28-day month starting on Sunday gives 4, whereas the
        // library's default mode always shows six rows.
        int rows = (cells + 6) / 7;
        day.add(java.util.Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < rows * 7; i++) {
            Calendar c = new Calendar(day.get(java.util.Calendar.YEAR),
                    day.get(java.util.Calendar.MONTH) + 1, day.get(java.util.Calendar.DAY_OF_MONTH));
            c.setCurrentMonth(c.getYear() == year && c.getMonth() == month);
            c.setCurrentDay(c.getYear() == today.get(java.util.Calendar.YEAR)
                    && c.getMonth() == today.get(java.util.Calendar.MONTH) + 1
                    && c.getDay() == today.get(java.util.Calendar.DAY_OF_MONTH));
            mItems.add(c);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
        invalidate();
        return rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = mItems.size() / 7;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                rows * mItemHeight + getPaddingTop() + getPaddingBottom());
    }

    /** Called once per draw, after the cell sizes are known, to prepare paints. */
    protected void onPreviewHook() {
    }

    /** Called for each cell before it is drawn. */
    protected void onLoopStart(int x, int y) {
    }

    /** Draws the selection; returning true lets the day's scheme be drawn over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (mParent == null || mItems.isEmpty()) {
            return;
        }
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        int schemeColor = mSchemePaint.getColor();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            onLoopStart(x, y);
            Calendar scheme = mParent.getScheme(calendar);
            boolean hasScheme = scheme != null;
            calendar.setSchemeColor(hasScheme ? scheme.getSchemeColor() : 0);
            boolean isSelected = calendar.isSameDay(mParent.getSelected());
            boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : schemeColor);
                onDrawScheme(canvas, calendar, x, y);
                mSchemePaint.setColor(schemeColor);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParent == null || mItemWidth == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            float dy = event.getY() - mDownY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The month changes at once on lift, with none of the page scrolling the library's
            // pager shows.
            if (Math.abs(dx) > mItemWidth && Math.abs(dx) > Math.abs(dy)) {
                mParent.onSwipe(dx < 0 ? 1 : -1);
            } else if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                int col = (int) ((mDownX - getPaddingLeft()) / mItemWidth);
                int row = (int) ((mDownY - getPaddingTop()) / mItemHeight);
                int index = row * 7 + col;
                if (col >= 0 && col < 7 && row >= 0 && index < mItems.size()) {
                    performClick();
                    mParent.onDayClick(mItems.get(index));
                }
            }
        }
        return true;
    }
}
