// Stand-in for MPAndroidChart: base of the chart views; fits the axes to the data and draws axes, labels, limit lines, the data (in the subclass) and the marker of the touched entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private T mData;
    private MarkerView mMarker;
    private Entry mHighlighted;
    private DataSet<? extends Entry> mHighlightedSet;
    private boolean mTouchEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDrawGridBackground;
    private boolean mKeepPositionOnRotation;
    private ValueAnimator mAnimator;
    private final ValueFormatter mValueFormatter = new ValueFormatter() { };
    /** Share of each value drawn, animated from 0 to 1 by animateY. */
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();
    protected final float mDensity;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    protected YAxis getAxis(YAxis.AxisDependency side) {
        return side == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Stored only: the stand-in does not zoom. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Stored only: the stand-in does not scroll, so there is no position to keep. */
    public void setKeepPositionOnRotation(boolean enabled) {
        mKeepPositionOnRotation = enabled;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Removes the data (getData() is null afterwards). */
    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    /** Refits the axes to the current data. */
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] yMin = {Float.MAX_VALUE, Float.MAX_VALUE};
        float[] yMax = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getValues().isEmpty()) {
                continue;
            }
            int side = set.getAxisDependency().ordinal();
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin[side] = Math.min(yMin[side], set.getYMin());
            yMax[side] = Math.max(yMax[side], set.getYMax());
        }
        float pad = getXPadding();
        mXAxis.calculate(xMin - pad, xMax + pad);
        // An axis that no data set plots against takes the other axis's data range.
        for (int side = 0; side < 2; side++) {
            int from = yMin[side] > yMax[side] ? 1 - side : side;
            getAxis(YAxis.AxisDependency.values()[side]).calculate(yMin[from], yMax[from]);
        }
    }

    /** Room added on both ends of the x range (half a bar in bar charts). */
    protected float getXPadding() {
        return 0f;
    }

    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    protected float xPos(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        return mContent.left + (x - mXAxis.mAxisMinimum) / range * mContent.width();
    }

    protected float yPos(float y, YAxis axis) {
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return mContent.bottom - (y - axis.mAxisMinimum) / range * mContent.height();
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    /** Draws what marks the touched entry besides the marker (nothing by default). */
    protected void drawHighlight(Canvas canvas, DataSet<? extends Entry> set, float x, float y) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margin = dp(4);
        float left = getPaddingLeft() + margin + labelWidth(mAxisLeft);
        float right = getWidth() - getPaddingRight() - margin - labelWidth(mAxisRight);
        float xLabels = mXAxis.isEnabled() ? dp(mXAxis.getTextSize()) + dp(6) : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = getPaddingTop() + margin + (xTop ? xLabels : 0f);
        float bottom = getHeight() - getPaddingBottom() - margin - (xTop ? 0f : xLabels);
        mContent.set(left, top, right, bottom);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        // With no data, MPAndroidChart draws its no-data text in the middle of the view, whereas
        // this stub draws nothing but the optional grid background.
        if (mData == null || mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        // MPAndroidChart also draws the legend and the description text, but this stub draws
        // neither, so settings made through getLegend and getDescription show nothing.
        drawXAxis(canvas, xTop);
        drawYAxis(canvas, mAxisLeft);
        drawYAxis(canvas, mAxisRight);
        // Limit lines are drawn before the data here, so bars and fills can cover them, whereas
        // MPAndroidChart by default draws them on top of the data.
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);
        canvas.save();
        canvas.clipRect(mContent.left, getPaddingTop(), mContent.right, mContent.bottom);
        drawData(canvas);
        canvas.restore();
        drawMarker(canvas);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        textPaint(axis);
        float width = 0f;
        for (float v : axis.getLabelValues()) {
            width = Math.max(width, mPaint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        }
        return width + dp(6);
    }

    private void textPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
    }

    private void linePaint(int color, float width, android.graphics.PathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(effect);
    }

    private void drawXAxis(Canvas canvas, boolean top) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        List<Float> values = mXAxis.getLabelValues();
        if (mXAxis.isDrawGridLinesEnabled()) {
            // Grid lines use a fixed light grey half a dp wide, where MPAndroidChart takes a
            // settable grid colour and width.
            linePaint(Color.LTGRAY, dp(0.5f), mXAxis.getGridDashPathEffect());
            for (float v : values) {
                canvas.drawLine(xPos(v), mContent.top, xPos(v), mContent.bottom, mPaint);
            }
        }
        float lineY = top ? mContent.top : mContent.bottom;
        linePaint(mXAxis.getAxisLineColor(), dp(1), null);
        canvas.drawLine(mContent.left, lineY, mContent.right, lineY, mPaint);
        textPaint(mXAxis);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float textY = top ? mContent.top - dp(4) : mContent.bottom + dp(4) + mPaint.getTextSize();
        for (float v : values) {
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), xPos(v), textY, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        List<Float> values = axis.getLabelValues();
        if (axis.isDrawGridLinesEnabled()) {
            linePaint(Color.LTGRAY, dp(0.5f), axis.getGridDashPathEffect());
            for (float v : values) {
                canvas.drawLine(mContent.left, yPos(v, axis), mContent.right, yPos(v, axis), mPaint);
            }
        }
        float lineX = left ? mContent.left : mContent.right;
        linePaint(axis.getAxisLineColor(), dp(1), null);
        canvas.drawLine(lineX, mContent.top, lineX, mContent.bottom, mPaint);
        textPaint(axis);
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? mContent.left - dp(4) : mContent.right + dp(4);
        for (float v : values) {
            float y = yPos(v, axis) + mPaint.getTextSize() / 3;
            canvas.drawText(axis.getValueFormatter().getFormattedValue(v), textX, y, mPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine line : axis.getLimitLines()) {
            float y = yPos(line.getLimit(), axis);
            if (y < mContent.top || y > mContent.bottom) {
                continue;
            }
            linePaint(line.getLineColor(), dp(line.getLineWidth()), line.getDashPathEffect());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                // The label keeps the line's colour and the axis text size, whereas MPAndroidChart
                // draws it in the limit line's own text colour and size.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setTextSize(dp(axis.getTextSize()));
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), mContent.right - dp(2), y - dp(3), mPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas) {
        if (mHighlighted == null) {
            return;
        }
        float x = xPos(mHighlighted.getX());
        float y = yPos(mHighlighted.getY() * mPhaseY, getAxis(mHighlightedSet.getAxisDependency()));
        drawHighlight(canvas, mHighlightedSet, x, y);
        if (mMarker == null) {
            return;
        }
        MPPointF offset = mMarker.getOffset();
        float left = Math.max(0, Math.min(x + offset.x, getWidth() - mMarker.getWidth()));
        float top = Math.max(0, Math.min(y + offset.y, getHeight() - mMarker.getHeight()));
        canvas.save();
        canvas.translate(left, top);
        mMarker.draw(canvas);
        canvas.restore();
    }

    /** A touch picks the entry nearest to it and shows the marker there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Entry nearest = null;
            DataSet<? extends Entry> nearestSet = null;
            int nearestIndex = -1;
            float best = Float.MAX_VALUE;
            List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getValues()) {
                    float d = Math.abs(xPos(e.getX()) - event.getX());
                    if (d < best) {
                        best = d;
                        nearest = e;
                        nearestSet = sets.get(i);
                        nearestIndex = i;
                    }
                }
            }
            if (nearest != null && nearest != mHighlighted) {
                mHighlighted = nearest;
                mHighlightedSet = nearestSet;
                if (mMarker != null) {
                    mMarker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestIndex));
                }
                invalidate();
            }
        }
        return true;
    }

    /** Text of a value drawn over its point. */
    protected String valueText(float value) {
        return mValueFormatter.getFormattedValue(value);
    }
}
