/*
 * Builds a title bar in code as a FrameLayout with three overlapping slots and a bottom divider.
 * The left slot holds a drawn chevron and an optional label, and a tap on it finishes the hosting
 * activity. The middle slot stacks a single-line title over an optional subtitle, centred across
 * the whole bar. The right slot is left empty for callers to fill through getRightContainer. Text
 * setters switch visibility so empty labels take no space, and the container getters let callers
 * add views or replace the click action.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar: back arrow and optional text on the left (a tap closes the activity), title and
 * subtitle in the middle, a free slot on the right, and a divider at the bottom.
 */
public class TitlebarView extends FrameLayout {

    /**
     * Public, so callers can restyle the title directly; setTitle writes to this same view.
     */
    public TextView mMiddText;
    private final TextView mSubText;
    private final TextView mLeftText;
    private final View mBack;
    private final LinearLayout mLeftContainer;
    private final LinearLayout mMiddleContainer;
    private final FrameLayout mRightContainer;
    private final View mDivider;

    public TitlebarView(Context context) {
        this(context, null);
    }

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes are dp scaled by density; for example, 12dp of side padding is 36px at density
        // 3.
        float density = getResources().getDisplayMetrics().density;
        int side = (int) (12 * density);
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(0xFFFFFFFF);

        mLeftContainer = new LinearLayout(context);
        mLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
        mLeftContainer.setPadding(side, 0, side, 0);
        mBack = new BackArrow(context);
        // The chevron gets a fixed 12 by 20 dp box, and its drawing scales to whatever size the
        // box has.
        mLeftContainer.addView(mBack, new LinearLayout.LayoutParams((int) (12 * density), (int) (20 * density)));
        mLeftText = new TextView(context);
        mLeftText.setTextColor(0xFF333333);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftText.setPadding((int) (6 * density), 0, 0, 0);
        // Hidden until setLeftText supplies text, so by default only the arrow shows.
        mLeftText.setVisibility(GONE);
        mLeftContainer.addView(mLeftText);
        addView(mLeftContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        // A tap anywhere in the left slot finishes the activity, but only when the context is an
        // Activity itself; with a wrapped context the tap does nothing.
        mLeftContainer.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });

        mMiddleContainer = new LinearLayout(context);
        mMiddleContainer.setOrientation(LinearLayout.VERTICAL);
        mMiddleContainer.setGravity(Gravity.CENTER);
        mMiddText = new TextView(context);
        mMiddText.setTextColor(0xFF333333);
        mMiddText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mMiddText.setSingleLine();
        mMiddText.setEllipsize(TextUtils.TruncateAt.END);
        // Caps a long title at 220dp and ends it with an ellipsis, because the middle slot shares
        // the frame with the side slots and could otherwise run under them.
        mMiddText.setMaxWidth((int) (220 * density));
        mMiddleContainer.addView(mMiddText);
        mSubText = new TextView(context);
        mSubText.setTextColor(0xFF999999);
        mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mSubText.setVisibility(GONE);
        mMiddleContainer.addView(mSubText);
        // Centred across the full width of the bar rather than between the side slots, so it stays
        // centred whatever the sides contain.
        addView(mMiddleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));

        mRightContainer = new FrameLayout(context);
        mRightContainer.setPadding(side, 0, side, 0);
        addView(mRightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));

        mDivider = new View(context);
        mDivider.setBackgroundColor(0xFFE5E5E5);
        // Always one pixel high, whatever the density; added last, so it is drawn over the bottom
        // edge of the slots.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitle(CharSequence title) {
        mMiddText.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        mSubText.setText(subTitle);
        // Null or empty text hides the subtitle, leaving the title alone at the centre.
        mSubText.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public View getBack() {
        return mBack;
    }

    public ViewGroup getLeftContainer() {
        return mLeftContainer;
    }

    public LinearLayout getMiddleContainer() {
        return mMiddleContainer;
    }

    public ViewGroup getRightContainer() {
        return mRightContainer;
    }

    public void hideDivider() {
        mDivider.setVisibility(GONE);
    }

    /**
     * A left-pointing chevron drawn in the title color.
     */
    private static class BackArrow extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackArrow(Context context) {
            super(context);
            mPaint.setColor(0xFF333333);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path runs from top-right to middle-left to bottom-right, inset by the stroke
            // width so the line stays inside the view. For example, a 24x40px box with a 4px
            // stroke gives the points (20,4), (4,20) and (20,36).
            float w = getWidth();
            float h = getHeight();
            float inset = mPaint.getStrokeWidth();
            mPath.reset();
            mPath.moveTo(w - inset, inset);
            mPath.lineTo(inset, h / 2);
            mPath.lineTo(w - inset, h - inset);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
