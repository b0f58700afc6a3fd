/*
 * Cycles through a list of single-line texts, one child of a ViewFlipper per text, sliding each
 * new line up from below while the old one leaves through the top. startWithList rebuilds the
 * children and starts flipping. A click on a line is passed, with its list position, to whatever
 * listener is set at that moment.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * One line of text at a time, the next rolling up from below every 3 seconds.
 */
public class MarqueeView extends ViewFlipper {

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each line stays for 3 s, and the 500 ms slide runs within that time.
        setFlipInterval(3000);
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: the incoming line moves from 1 (one height
     * below) to 0, and the outgoing line moves from 0 to -1 (one height above).
     */
    private static Animation roll(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Replaces the lines; an empty list leaves the view blank.
     */
    public void startWithList(List<? extends CharSequence> texts) {
        // Stops flipping first, so the flipper does not advance while its children are being
        // replaced.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setTextColor(0xFF666666);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The listener is read at click time, so a listener set after startWithList still
            // receives clicks.
            textView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, textView);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With one line nothing flips, and with no lines the view stays blank.
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
