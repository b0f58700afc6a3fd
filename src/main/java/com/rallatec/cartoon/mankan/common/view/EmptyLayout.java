/*
 * Stacks a spinner, an icon, a message and a retry button in an opaque box, and setEmptyStatus
 * picks which of them show for the status kept in mStatus. Taps on the layout, the button or the
 * icon lead to retry(), which acts only after a failure or on an empty page: it turns back to
 * loading and calls the retry listener. The no-data icon and message may be set before or during
 * status 3; while it shows they are applied at once.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a list while it has nothing to show. Status 1 loading, 2 load failed (a tap retries),
 * 3 no data (the icon and message set by the page), 4 or hide() gone.
 */
public class EmptyLayout extends FrameLayout {

    private static final int STATUS_LOADING = 1;
    private static final int STATUS_NO_NET = 2;
    private static final int STATUS_NO_DATA = 3;
    /**
     * Callers pass these numbers as plain ints to setEmptyStatus.
     */
    private static final int STATUS_HIDE = 4;

    private final ProgressBar mProgress;
    private final ImageView mIcon;
    private final TextView mMessage;
    private final TextView mRetryBtn;
    private int mStatus;
    private CharSequence mNoDataMessage = "暂无数据";
    /**
     * 0 means no icon, and show() then hides the icon view.
     */
    private int mNoDataIcon;
    private OnRetryListener mRetryListener;
    private OnRetryListener mIconRetryListener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Opaque, so the list below does not show through.
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgress = new ProgressBar(context);
        box.addView(mProgress);
        mIcon = new ImageView(context);
        box.addView(mIcon);
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF999999);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setGravity(Gravity.CENTER);
        int side = (int) (20 * density);
        mMessage.setPadding(side, (int) (12 * density), side, 0);
        box.addView(mMessage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRetryBtn = new TextView(context);
        mRetryBtn.setText("重新加载");
        mRetryBtn.setTextColor(0xFFFF5A7E);
        mRetryBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int h = (int) (16 * density);
        int v = (int) (6 * density);
        mRetryBtn.setPadding(h, v, h, v);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) density, 0xFFFF5A7E);
        border.setCornerRadius(15 * density);
        mRetryBtn.setBackground(border);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (14 * density);
        box.addView(mRetryBtn, lp);

        // The icon answers to the icon listener when there is one; any other tap retries after a
        // failure or on an empty page.
        mIcon.setOnClickListener(view -> {
            if (mIconRetryListener != null) {
                mIconRetryListener.onRetry();
            } else {
                retry();
            }
        });
        mRetryBtn.setOnClickListener(view -> retry());
        // A click listener also makes the whole layout clickable, so taps in any state stop here
        // instead of reaching the list below.
        setOnClickListener(view -> retry());
        // Starts in loading, so a new page shows the spinner until its first result.
        setEmptyStatus(STATUS_LOADING);
    }

    private void retry() {
        // Nothing happens while loading or hidden, or without a listener. Switching to loading
        // before calling out means further taps during the request are ignored.
        if ((mStatus == STATUS_NO_NET || mStatus == STATUS_NO_DATA) && mRetryListener != null) {
            setEmptyStatus(STATUS_LOADING);
            mRetryListener.onRetry();
        }
    }

    public void setEmptyStatus(int status) {
        // Stored before the switch so the no-data setters can tell status 3 is up; an unknown
        // value such as 0 is stored too, then hide() replaces it with 4.
        mStatus = status;
        switch (status) {
            case STATUS_LOADING:
                show(true, 0, "加载中...", false);
                break;
            case STATUS_NO_NET:
                show(false, 0, "网络异常，点击重试", true);
                break;
            case STATUS_NO_DATA:
                show(false, mNoDataIcon, mNoDataMessage, false);
                break;
            default:
                hide();
                break;
        }
    }

    private void show(boolean loading, int iconRes, CharSequence message, boolean retryButton) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(loading ? VISIBLE : GONE);
        // Resource id 0 hides the icon instead of clearing it, so the loading and failure states
        // never show one.
        if (iconRes != 0) {
            mIcon.setImageResource(iconRes);
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
        mMessage.setText(message);
        mRetryBtn.setVisibility(retryButton ? VISIBLE : GONE);
    }

    public void hide() {
        mStatus = STATUS_HIDE;
        setVisibility(GONE);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setEmptyNoDataMessage(CharSequence message) {
        mNoDataMessage = message;
        // While status 3 shows, only the text needs changing.
        if (mStatus == STATUS_NO_DATA) {
            mMessage.setText(message);
        }
    }

    public void setErrorNoDataIcon(int resId) {
        mNoDataIcon = resId;
        // The whole state is redrawn, since the icon may appear or go away as the id turns zero or
        // non-zero.
        if (mStatus == STATUS_NO_DATA) {
            setEmptyStatus(STATUS_NO_DATA);
        }
    }

    public void setRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * Takes icon taps away from retry(): this listener then runs without the status check or the
     * switch to loading that retry() makes.
     */
    public void setIconRetryListener(OnRetryListener listener) {
        mIconRetryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
