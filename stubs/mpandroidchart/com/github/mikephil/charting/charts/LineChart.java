// Stand-in for MPAndroidChart: a chart that draws each data set as a line with its circles, fill, icons and values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            YAxis axis = getAxis(set.getAxisDependency());
            Path line = new Path();
            float prevX = 0f, prevY = 0f;
            for (int i = 0; i < values.size(); i++) {
                float x = xPos(values.get(i).getX());
                float y = yPos(values.get(i).getY() * mPhaseY, axis);
                if (i == 0) {
                    line.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Both control points sit halfway between the two points, whereas
                    // MPAndroidChart's cubic mode shapes the curve from the neighbouring points
                    // and a settable cubic intensity.
                    float mid = (prevX + x) / 2;
                    line.cubicTo(mid, prevY, mid, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, line, xPos(values.get(0).getX()), prevX);
            }
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke width is fixed at 1.5 dp here, whereas MPAndroidChart uses the data set's
            // settable line width.
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);
            drawPoints(canvas, set, axis);
        }
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path line, float firstX, float lastX) {
        Path fill = new Path(line);
        // The fill always reaches the bottom of the content area, whereas MPAndroidChart fills
        // down to the line its fill formatter gives.
        fill.lineTo(lastX, mContent.bottom);
        fill.lineTo(firstX, mContent.bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
    }

    private void drawPoints(Canvas canvas, LineDataSet set, YAxis axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        for (Entry e : set.getValues()) {
            float x = xPos(e.getX());
            float y = yPos(e.getY() * mPhaseY, axis);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, dp(3), mPaint);
            }
            Drawable icon = e.getIcon();
            if (icon != null) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) dp(16);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) dp(16);
                icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w / 2, (int) y + h / 2);
                icon.draw(canvas);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(valueText(e.getY()), x, y - dp(5), mPaint);
            }
        }
    }

    /** A vertical line through the touched entry, and a horizontal one if the data set asks. */
    @Override
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, float x, float y) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.rgb(255, 187, 115));
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        if (((LineDataSet) set).isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }
}
