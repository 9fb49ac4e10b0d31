// Stand-in for CalendarView: shows one month (today's at first), marks the scheme days and reports the day the user picks through the listeners; scrolls between months by swiping when allowed.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Nothing in this stub calls this method, because it keeps no date range; the library
         * calls it for days outside its min–max range.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        /** True keeps the day from being selected. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final MonthViewPager mMonthViewPager;
    private MonthView mMonthView;
    private Class<?> mMonthViewClass;
    private int mYear;
    private int mMonth;
    private Calendar mSelected;
    private final Map<String, Calendar> mSchemes = new HashMap<>();
    private boolean mMonthViewScrollable = true;
    private OnCalendarSelectListener mSelectListener;
    private OnCalendarInterceptListener mInterceptListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /** A layout may name the month view class in a "month_view" attribute. */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonthViewPager = new MonthViewPager(context);
        addView(mMonthViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                try {
                    mMonthViewClass = Class.forName(attrs.getAttributeValue(i));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        mSelected = new Calendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
        setMonthView(mMonthViewClass);
        showMonth(mSelected.getYear(), mSelected.getMonth());
    }

    /** Draws the months with a new instance of cls (made through its (Context) constructor). */
    public void setMonthView(Class<?> cls) {
        mMonthViewClass = cls;
        if (cls == null) {
            mMonthView = new DefaultMonthView(getContext());
        } else {
            try {
                mMonthView = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        mMonthViewPager.setMonthView(mMonthView);
        if (mMonth != 0) {
            showMonth(mYear, mMonth);
        }
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        int rows = mMonthView.setup(this, year, month);
        mMonthViewPager.mCurrentViewHeight = rows * mMonthView.mItemHeight;
    }

    public MonthViewPager getMonthViewPager() {
        return mMonthViewPager;
    }

    public void setMonthViewScrollable(boolean scrollable) {
        mMonthViewScrollable = scrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mInterceptListener = listener;
    }

    /** Marks the days whose Calendar.toString() is a key of the map. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            mSchemes.putAll(schemes);
        }
        mMonthView.invalidate();
    }

    /** Shows the month of the day (month 1 to 12) and selects it. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        mSelected = new Calendar(year, month, day);
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(mSelected, false);
        }
    }

    Calendar getSelected() {
        return mSelected;
    }

    Calendar getScheme(Calendar day) {
        return mSchemes.get(day.toString());
    }

    void onDayClick(Calendar day) {
        if (mInterceptListener != null && mInterceptListener.onCalendarIntercept(day)) {
            mInterceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        mSelected = day;
        mMonthView.invalidate();
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(day, true);
        }
    }

    /**
     * Swiping here moves by any number of months with no bounds, while the library keeps within
     * its configured min–max range.
     */
    void onSwipe(int months) {
        if (!mMonthViewScrollable) {
            return;
        }
        int index = mYear * 12 + mMonth - 1 + months;
        showMonth(index / 12, index % 12 + 1);
    }
}
