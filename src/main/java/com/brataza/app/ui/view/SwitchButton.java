/*
 * A pill-shaped switch with a white knob that holds a single boolean state. Clicks arrive through
 * performClick. setChecked redraws and notifies the change listener. The default size is 50 by 28
 * dp.
 */
package com.brataza.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮。点击切换状态；设置了 interceptCheckedListener 时点击不切换，只报告想要的新状态，
 * 由调用方稍后 setChecked。
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public interface OnInterceptListener {
        void onIntercept(boolean check);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;
    private OnInterceptListener interceptListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Notifies the listener only when the state changes.
     */
    public void setChecked(boolean checked) {
        // The early return means setChecked(isChecked()) fires no callback. A caller that answers
        // onIntercept with the current state sees nothing.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void interceptCheckedListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }

    @Override
    public boolean performClick() {
        if (interceptListener != null) {
            interceptListener.onIntercept(!checked);
        } else {
            setChecked(!checked);
        }
        // Any OnClickListener runs after the state has already changed, so it reads the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x28 dp default under wrap_content, capped by an at-most limit,
        // and takes an exact size as given. At density 3 the default is 150 by 84 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track ends are semicircles. The knob sits r from the left
        // when off and r from the right when on. Its radius r - h/14 leaves a gap: for h = 84, r
        // is 42 and the knob radius is 36.
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(checked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - h / 14, paint);
    }
}
