/*
 * Builds its whole view tree in code inside the constructor, from values the Builder has already
 * turned into wheel positions. Each wheel is a NumberPicker whose value is a position from 0 to
 * n-1 into the string array it displays. Reading the result therefore means mapping those
 * positions back to strings. The left button only dismisses; the right one dismisses and then
 * passes the three strings to the listener.
 */
package com.rallatec.cartoon.mankan.common.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Dialog with three wheels, 上午/下午, hour (01-12) and minute (00-59). "确定" hands the choice to
 * the listener as "AM"/"PM" and two-digit hour (Calendar.HOUR, 12 as 00) and minute strings.
 */
public class TimePickerDialog extends Dialog {
    /**
     * Parallel to AM_PM: position 0 is labelled and reported as AM, position 1 as PM.
     */
    private static final String[] AM_PM_LABELS = {"上午", "下午"};
    private static final String[] AM_PM = {"AM", "PM"};

    private final NumberPicker mAmPm;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final OnTimeSelectedListener mListener;

    private TimePickerDialog(Builder builder) {
        super(builder.mContext);
        // The window feature must be requested before content is set, which happens at the end of
        // this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = builder.mListener;
        Context context = builder.mContext;
        // Converts the dp sizes below to pixels, and the casts truncate, e.g. 16dp at density 2.75
        // gives 44px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("设置提醒时间");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        title.setPadding(padding, padding, padding, 0);
        root.addView(title);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        mAmPm = picker(context, AM_PM_LABELS, builder.mAmPm);
        // Positions 0 to 11 show "01" to "12", taken from "00".."12" without its first entry.
        mHour = picker(context, Arrays.copyOfRange(numbers(13), 1, 13), builder.mHour);
        mMinute = picker(context, numbers(60), builder.mMinute);
        wheels.addView(mAmPm);
        wheels.addView(mHour);
        wheels.addView(mMinute);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        buttons.addView(button(context, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not lose the choice, because the pickers are still read
                // through the fields.
                dismiss();
                if (mListener != null) {
                    // Maps positions back to text. Wheel position 4 shows "05" and reports
                    // numbers(12)[5], which is "05". Position 11 shows "12" and reports index (11
                    // + 1) % 12 = 0, which is "00".
                    mListener.onTimeSelected(AM_PM[mAmPm.getValue()],
                            numbers(12)[(mHour.getValue() + 1) % 12], numbers(60)[mMinute.getValue()]);
                }
            }
        }), new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        root.addView(buttons);

        // The dialog content is 280dp wide and as tall as it needs.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static NumberPicker picker(Context context, String[] values, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // The displayed array must cover every value from min to max, so max is its last index.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        // Keeps the picker's inner text field from taking focus, so values change only by
        // scrolling or tapping.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#FF5A7E"));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format("%02d", i);
        }
        return values;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String amPm, String hour, String minute);
    }

    public static class Builder {
        private final Context mContext;
        private int mAmPm;
        private int mHour;
        private int mMinute;
        private OnTimeSelectedListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * amPm is Calendar.AM or Calendar.PM. The hour is the place on the 01-12 wheel (0 is 01, 11 is 12,
         * as HOUR_OF_DAY - 13 gives), so values outside 0-11 wrap around (e.g. -1 gives 12).
         */
        public Builder setTime(int amPm, int hour, int minute) {
            // Any value other than Calendar.PM selects the AM position.
            mAmPm = amPm == Calendar.PM ? 1 : 0;
            // The double modulo keeps negatives in range: -1 % 12 is -1, adding 12 gives 11, and %
            // 12 leaves 11, the "12" position. An input of 14 gives 2.
            mHour = ((hour % 12) + 12) % 12;
            // Minutes wrap the same way, e.g. 75 gives 15 and -5 gives 55.
            mMinute = ((minute % 60) + 60) % 60;
            return this;
        }

        public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
            mListener = listener;
            return this;
        }

        public TimePickerDialog create() {
            return new TimePickerDialog(this);
        }
    }
}
