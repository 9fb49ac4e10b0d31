// Stand-in for MPAndroidChart: turns an axis value into its label text.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public abstract class ValueFormatter {

    public ValueFormatter() {
    }

    /** Whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
