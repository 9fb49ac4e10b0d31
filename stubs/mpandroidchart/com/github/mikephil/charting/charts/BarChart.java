// Stand-in for MPAndroidChart: a chart that draws each entry as a bar up from zero (or the axis minimum), in the data set's colour or gradient.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        // This stub always widens the x range by half a bar on each side, whereas MPAndroidChart
        // does so only after setFitBars(true).
        return getData() == null ? 0f : getData().getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = getData().getBarWidth() / 2;
        mPaint.setPathEffect(null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : getData().getDataSets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            float base = yPos(Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum)), axis);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (BarEntry e : set.getValues()) {
                float left = xPos(e.getX() - half);
                float right = xPos(e.getX() + half);
                float top = yPos(e.getY() * mPhaseY, axis);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                if (set.hasGradient()) {
                    mPaint.setShader(new LinearGradient(0, top, 0, base,
                            set.getGradientStart(), set.getGradientEnd(), Shader.TileMode.CLAMP));
                }
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                mPaint.setShader(null);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    canvas.drawText(valueText(e.getY()), (left + right) / 2, top - dp(3), mPaint);
                }
            }
        }
    }
}
