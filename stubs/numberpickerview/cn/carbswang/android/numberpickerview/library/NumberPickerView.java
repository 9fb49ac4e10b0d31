// Stand-in for Carbs0126's NumberPickerView: shows the current value between the previous and next ones; tapping those steps the value and tells the listener.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Range and labels come from the layout's android:min, android:max and android:entries (a string array, one label per
 * value from min); without labels a value shows as its number.
 */
public class NumberPickerView extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final TextView previous, current, next;
    private CharSequence[] displayedValues;
    private int minValue, maxValue, value;
    private OnValueChangeListener listener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID, "entries", 0);
        if (entries != 0) displayedValues = getResources().getTextArray(entries);
        minValue = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID, "min", 0);
        int defaultMax = displayedValues != null ? minValue + displayedValues.length - 1 : minValue;
        maxValue = attrs == null ? defaultMax : attrs.getAttributeIntValue(ANDROID, "max", defaultMax);
        value = minValue;
        previous = addLabel(0.4f);
        current = addLabel(1f);
        next = addLabel(0.4f);
        previous.setOnClickListener(v -> step(-1));
        next.setOnClickListener(v -> step(1));
        current.setTextSize(20);
        show();
    }

    private TextView addLabel(float alpha) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setAlpha(alpha);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    private void step(int delta) {
        int old = value;
        setValue(value + delta);
        if (value != old && listener != null) listener.onValueChange(this, old, value);
    }

    private String label(int v) {
        if (v < minValue || v > maxValue) return "";
        if (displayedValues != null && v - minValue < displayedValues.length) return displayedValues[v - minValue].toString();
        return String.valueOf(v);
    }

    private void show() {
        previous.setText(label(value - 1));
        current.setText(label(value));
        next.setText(label(value + 1));
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        // There is no check against the number of labels, whereas NumberPickerView throws when max
        // - min + 1 exceeds the displayed values it holds.
        this.maxValue = maxValue;
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    /** Keeps the value within min..max; only the user's taps are reported to the listener. */
    public void setValue(int value) {
        // An out-of-range value is clamped here, whereas NumberPickerView throws
        // IllegalArgumentException for a value below min or above max.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        show();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
