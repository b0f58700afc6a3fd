/*
 * Builds its whole layout in code: a white rounded box with title, message, a divider and two
 * buttons of equal width, in a window 280 dp wide whose transparent background lets the corners
 * show. The static show methods create, fill and show a dialog in one call. A set Callback takes
 * over both buttons, and closing the dialog is then its job; without one, either button just
 * dismisses.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog: a title, a message and the buttons 取消 and 确定. Without a callback the
 * buttons only close it.
 */
public class CustomDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mCancelBtn;
    private final TextView mSureBtn;
    private Callback mCallback;

    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView; the window then has no title of its own, and setTitle
        // writes to mTitle instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to pixels, cut down rather than rounded: 20 dp at density 2.625 gives 52 px from
        // 52.5.
        int padding = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // No bottom padding, as the message's top padding makes the gap.
        mTitle.setPadding(padding, padding, padding, 0);
        root.addView(mTitle);

        mContent = new TextView(context);
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(0xFF666666);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContent.setPadding(padding, padding, padding, padding);
        root.addView(mContent);

        View divider = new View(context);
        divider.setBackgroundColor(0xFFE5E5E5);
        // One pixel high at any density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        int buttonHeight = (int) (46 * density);
        mCancelBtn = makeButton(context, "取消", 0xFF999999);
        mSureBtn = makeButton(context, "确定", 0xFFFF5A7E);
        // Width 0 with weight 1 splits the row in half; when cancel is gone, 确定 takes the whole
        // row.
        buttons.addView(mCancelBtn, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(mSureBtn, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);

        // The callback gets the dialog and must dismiss it itself; nothing here closes it then.
        mCancelBtn.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onCancel(this);
            } else {
                dismiss();
            }
        });
        mSureBtn.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSure(this);
            } else {
                dismiss();
            }
        });

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set after setContentView to fix the width, while WRAP_CONTENT lets the height follow
            // the text.
            getWindow().setLayout((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView makeButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    /**
     * Shows a dialog; with singleButton only 确定 is offered.
     */
    public static CustomDialog show(Context context, String title, String content, Callback callback, boolean singleButton) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setCallback(callback);
        if (singleButton) {
            dialog.mCancelBtn.setVisibility(View.GONE);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Without a callback, both buttons only dismiss.
     */
    public static CustomDialog show(Context context, String title, String content, boolean singleButton) {
        return show(context, title, content, null, singleButton);
    }

    /**
     * Fills the dialog's own title view, the only title shown.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * Removes the title row entirely; the message keeps its own top padding.
     */
    public void goneTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void setSureBtnText(String text) {
        mSureBtn.setText(text);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
