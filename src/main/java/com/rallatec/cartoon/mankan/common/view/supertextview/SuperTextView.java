/*
 * Paints an optional filled rounded rectangle and an optional outlined one behind the text, then
 * lets the TextView draw its own content. The two colors are set at run time; the 1dp line and 4dp
 * corners are fixed at construction.
 */
package com.rallatec.cartoon.mankan.common.view.supertextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws a rounded box behind its text: filled with the solid color and outlined
 * with the stroke color. Both are transparent until set, so the view then looks like a plain
 * TextView over its background.
 */
public class SuperTextView extends TextView {
    private int mSolid = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;
    private final float mStrokeWidth;
    private final float mCorner;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle gives the default TextView look when the view is inflated without
        // a style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mStrokeWidth = density;
        mCorner = 4 * density;
    }

    public void setSolid(int color) {
        mSolid = color;
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mStrokeWidth / 2;
        // Offsetting by the scroll keeps the box fixed to the view when the text scrolls.
        // Insetting by half the stroke keeps the outline inside the bounds; for example, a 2px
        // stroke is inset by 1px.
        mRect.set(getScrollX() + inset, getScrollY() + inset,
                getScrollX() + getWidth() - inset, getScrollY() + getHeight() - inset);
        // TRANSPARENT (0) counts as unset, so that color is skipped rather than drawn.
        if (mSolid != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mSolid);
            canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
        }
        if (mStrokeColor != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(mStrokeColor);
            canvas.drawRoundRect(mRect, mCorner, mCorner, mPaint);
        }
        // Called last, so the text is drawn on top of the box.
        super.onDraw(canvas);
    }
}
