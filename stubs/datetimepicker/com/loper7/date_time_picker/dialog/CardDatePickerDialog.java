// Stand-in for loper7's CardDatePickerDialog: a dialog of number pickers for the chosen fields that returns the picked time.
package com.loper7.date_time_picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.loper7.date_time_picker.DateTimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Builds its whole view in code on each show, as a plain dialog holding a row of the platform's
 * number pickers, where the library shows a bottom sheet with its own wheel pickers.
 */
public class CardDatePickerDialog extends Dialog {
    public interface OnChooseListener {
        void onChoose(long millisecond);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final Builder builder;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    private CardDatePickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** The builder's values are read on every show, so a default time set after build() still applies. */
    @Override
    public void show() {
        setContentView(content());
        super.show();
    }

    private View content() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setId(10 + i); // year 10 … minute 14, as the host driver names them
            picker.setOnValueChangedListener((p, oldVal, newVal) -> fitDays());
            picker.setVisibility(builder.displayType.contains(i) ? View.VISIBLE : View.GONE);
            pickers[i] = picker;
            row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        setTime(builder.defaultTime > 0 ? builder.defaultTime : System.currentTimeMillis());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        addButton(buttons, "取消", v -> dismiss());
        if (builder.backNow) addButton(buttons, "回到现在", v -> setTime(System.currentTimeMillis()));
        Button ok = addButton(buttons, builder.chooseText.isEmpty() ? "确定" : builder.chooseText, v -> {
            if (builder.listener != null) builder.listener.onChoose(chosenTime().getTimeInMillis());
            dismiss();
        });
        if (builder.themeColor != 0) ok.setTextColor(builder.themeColor);
        root.addView(buttons);
        return root;
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setId(20 + parent.getChildCount()); // the buttons 20, 21, … from the left
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    private void setTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(Calendar.YEAR);
        // The year range is fixed at a hundred years either side of the time shown, and the
        // builder here has no setting for a lowest or highest time as the library's does.
        int[][] ranges = {{year - 100, year + 100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i].setMinValue(ranges[i][0]);
            pickers[i].setMaxValue(ranges[i][1]);
            pickers[i].setValue(c.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
        fitDays();
    }

    /** Limits the day picker to the days of the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar chosenTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue());
        return c;
    }

    public static class Builder {
        private final Context context;
        private String chooseText = "";
        private OnChooseListener listener;
        private boolean backNow = true;
        private int themeColor;
        private String title;
        private List<Integer> displayType = Arrays.asList(DateTimePicker.YEAR, DateTimePicker.MONTH,
                DateTimePicker.DAY, DateTimePicker.HOUR, DateTimePicker.MIN);
        private long defaultTime;

        private Builder(Context context) {
            this.context = context;
        }

        /** text labels the confirm button ("" keeps the default label). */
        public Builder setOnChoose(String text, OnChooseListener listener) {
            this.chooseText = text;
            this.listener = listener;
            return this;
        }

        /** Whether the dialog offers a button that resets the pickers to the current time. */
        public Builder showBackNow(boolean show) {
            this.backNow = show;
            return this;
        }

        /** The colour of the confirm button's text. */
        public Builder setThemeColor_2(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDisplayType(List<Integer> types) {
            this.displayType = new ArrayList<>(types);
            return this;
        }

        public Builder setDisplayType(int... types) {
            List<Integer> list = new ArrayList<>();
            for (int t : types) list.add(t);
            this.displayType = list;
            return this;
        }

        public Builder setDefaultTime(long millis) {
            this.defaultTime = millis;
            return this;
        }

        public CardDatePickerDialog build() {
            return new CardDatePickerDialog(this);
        }
    }
}
