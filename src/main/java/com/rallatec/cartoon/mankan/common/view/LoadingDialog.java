/*
 * Builds a modal progress dialog entirely in code: a dark rounded vertical card holding a spinner
 * and, when a message is given, a white caption beneath it.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message on a dark rounded card. Touches outside do not close it; back does.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, CharSequence message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and scaled by screen density; for example, 20dp of padding becomes
        // 40px at density 2.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setMinimumWidth((int) (120 * density));
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        card.setBackground(bg);

        card.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner on the card.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, (int) (10 * density), 0, 0);
            card.addView(text);
        }
        setContentView(card);
        if (getWindow() != null) {
            // Clears the window's own background, so only the rounded card shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touches outside are ignored, but back still cancels, because cancelability keeps the
        // Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
