// Stand-in for CalendarView: one day of the grid, with its scheme colour and whether it is today or in the month shown.
package com.haibin.calendarview;

import java.util.Locale;

public class Calendar {
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mSchemeColor;
    private boolean mCurrentDay;
    private boolean mCurrentMonth;

    public Calendar() {
    }

    Calendar(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getSchemeColor() {
        return mSchemeColor;
    }

    public void setSchemeColor(int color) {
        mSchemeColor = color;
    }

    public boolean isCurrentDay() {
        return mCurrentDay;
    }

    void setCurrentDay(boolean currentDay) {
        mCurrentDay = currentDay;
    }

    public boolean isCurrentMonth() {
        return mCurrentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        mCurrentMonth = currentMonth;
    }

    boolean isSameDay(Calendar other) {
        return other != null && other.mYear == mYear && other.mMonth == mMonth && other.mDay == mDay;
    }

    /** The date as yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", mYear, mMonth, mDay);
    }
}
