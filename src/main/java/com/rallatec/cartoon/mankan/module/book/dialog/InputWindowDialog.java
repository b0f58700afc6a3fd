/*
 * A comment input dialog shown at the bottom of the screen. The static show builds it, opens the
 * soft keyboard after a delay, makes it full screen width at the bottom, sets a hint and wires the
 * send button to a callback. The callback receives the dialog and the trimmed text, but only when
 * that text is not empty; the send handler itself never dismisses the dialog.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

/**
 * 评论框弹出式对话框
 */
public class InputWindowDialog extends Dialog {
    @BindView(R.id.input)
    public EditText mInput;
    @BindView(R.id.send)
    public SuperTextView mSend;

    private Activity mActivity;

    /**
     * The context is cast to Activity, so it must be one; bind follows setContentView so both
     * fields find their views.
     */
    public InputWindowDialog(Context context) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        setContentView(R.layout.layout_input_popupwindow);
        ButterKnife.bind(this);
    }

    public static void show(Activity activity, final InputPopupCallback callback) {
        // Uses the default hint and discards the returned dialog.
        show(activity, null, callback);
    }

    public static InputWindowDialog show(Activity activity, CharSequence desc, final InputPopupCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final InputWindowDialog dlg = new InputWindowDialog(activity);
        dlg.show();
        // 延时展示键盘
        Utils.showSoftKeyboard(dlg.mInput, 120);
        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        dlg.getWindow().setWindowAnimations(R.style.AnimBottom);
        attributes.width = DisplayUtils.getScreenWidth(activity);
        attributes.gravity = Gravity.BOTTOM;
        // A null or empty desc falls back to the default hint.
        if (TextUtils.isEmpty(desc)) desc = "点我发评论哦";
        dlg.mInput.setHint(desc);
        dlg.getWindow().setAttributes(attributes);

        dlg.mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Whitespace-only input is ignored, and with a null callback the send button
                    // does nothing.
                    if (TextUtils.isEmpty(dlg.mInput.getText().toString().trim())) {
                        return;
                    }
                    callback.onPopupCallback(dlg, dlg.mInput.getText().toString().trim());
                }
            }
        });
        return dlg;
    }

    public interface InputPopupCallback {
        void onPopupCallback(InputWindowDialog dlg, CharSequence comment);
    }
}
