// Stand-in for loper7's DateTimePicker: the field constants that choose what the picker dialog shows.
package com.loper7.date_time_picker;

public class DateTimePicker {
    public static final int YEAR = 0;
    public static final int MONTH = 1;
    public static final int DAY = 2;
    public static final int HOUR = 3;
    public static final int MIN = 4;
}
