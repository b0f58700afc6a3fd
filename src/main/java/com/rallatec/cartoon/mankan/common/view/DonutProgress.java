/*
 * Draws a grey ring as large as fits in the view with one line of text centred in it, and measures
 * 60 dp square unless the parent sets other bounds. Text changes only redraw; size and colours are
 * fixed at construction.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring with a text in its middle, shown while a reader page loads; the text names the page.
 */
public class DonutProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(0xFFCCCCCC);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // null is stored as an empty string so onDraw always has text to draw.
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Back to the blank ring a page starts with.
     */
    public void resetUi() {
        mText = "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 60 dp when the parent allows it and gives way to an exact or smaller
        // size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        // The oval is inset by half the stroke so the stroke stays inside the view: at 120 px with
        // an 8 px stroke it spans 4 to 116.
        mRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(mRect, mRingPaint);
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the middle of the text sits on the middle of the view.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, getWidth() / 2f, baseline, mTextPaint);
    }
}
