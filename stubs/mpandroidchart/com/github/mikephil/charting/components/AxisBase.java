// Stand-in for MPAndroidChart: an axis's range, labels, grid and limit lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    /** The range in use; the setters fix it, otherwise the chart fits it to the data. */
    public float mAxisMaximum = 1f;
    public float mAxisMinimum = 0f;
    private boolean mCustomMaximum;
    private boolean mCustomMinimum;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mDrawGridLines = true;
    private DashPathEffect mGridDashedLine;
    private int mAxisLineColor = Color.GRAY;
    private ValueFormatter mValueFormatter = new ValueFormatter() { };
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    public void resetAxisMaximum() {
        mCustomMaximum = false;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    /** Fits the range to the data, keeping the bounds that were set. */
    public void calculate(float dataMin, float dataMax) {
        if (dataMin > dataMax) {
            dataMin = 0f;
            dataMax = 1f;
        }
        float min = mCustomMinimum ? mAxisMinimum : dataMin;
        float max = mCustomMaximum ? mAxisMaximum : dataMax;
        // When the bounds meet or cross, this stub moves by one only the bound that was not set,
        // whereas MPAndroidChart, on a zero range, widens both bounds by one.
        if (max <= min) {
            if (mCustomMaximum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    public void setLabelCount(int count, boolean force) {
        // MPAndroidChart also caps the count at 25, but this stub only raises it to at least 2.
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    /** The values that get a label: evenly spread when forced, else on round steps. */
    public List<Float> getLabelValues() {
        List<Float> values = new ArrayList<>();
        float range = mAxisMaximum - mAxisMinimum;
        if (mForceLabels) {
            for (int i = 0; i < mLabelCount; i++) {
                values.add(mAxisMinimum + range * i / (mLabelCount - 1));
            }
            return values;
        }
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(mAxisMinimum / step) * step; v <= mAxisMaximum + step / 1000; v += step) {
            values.add((float) v);
        }
        return values;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashedLine;
    }

    public void setGridDashedLine(DashPathEffect effect) {
        mGridDashedLine = effect;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
