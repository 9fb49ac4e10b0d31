// Stand-in for CalendarView: holds the month view shown and the height that month needs.
package com.haibin.calendarview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MonthViewPager extends FrameLayout {
    /** Height of the month shown: its rows times the row height (read by reflection). */
    int mCurrentViewHeight;

    MonthViewPager(Context context) {
        super(context);
    }

    void setMonthView(MonthView view) {
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
