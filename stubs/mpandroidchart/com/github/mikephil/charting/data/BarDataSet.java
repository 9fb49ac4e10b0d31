// Stand-in for MPAndroidChart: a bar series, optionally filled with a vertical gradient.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private boolean mGradient;
    private int mGradientStart;
    private int mGradientEnd;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** The bars shade from startColor at their top to endColor at their base. */
    public void setGradientColor(int startColor, int endColor) {
        mGradient = true;
        mGradientStart = startColor;
        mGradientEnd = endColor;
    }

    public boolean hasGradient() {
        return mGradient;
    }

    public int getGradientStart() {
        return mGradientStart;
    }

    public int getGradientEnd() {
        return mGradientEnd;
    }
}
