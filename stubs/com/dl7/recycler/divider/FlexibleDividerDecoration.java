/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * The part both dividers share: a gap of size() pixels after every item but the last, filled with color() (a
 * transparent color leaves a plain gap); each subclass says on which side the gap lies and how it is drawn.
 */
package com.dl7.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint mPaint = new Paint();
    protected final int mSize;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position == parent.getAdapter().getItemCount() - 1;
    }

    /** The gap after an item that is not the last. */
    protected abstract void setGap(Rect outRect);

    /** Fills the gap after this child. */
    protected abstract void drawGap(Canvas c, RecyclerView parent, View child, RecyclerView.LayoutParams lp);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!isLast(view, parent)) setGap(outRect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent)) {
                drawGap(c, parent, child, (RecyclerView.LayoutParams) child.getLayoutParams());
            }
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {

        private int mColor;
        private int mSize;

        public Builder(Context context) {
            // 1dp grey line unless size() and color() say otherwise
            mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
            mColor = 0xFFE5E5E5;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T size(int size) {
            mSize = size;
            return (T) this;
        }
    }
}
