/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * For horizontal lists: a gap of size() pixels right of every item but the last, filled with color()
 * (a transparent color leaves a plain gap). Built with new Builder(context).size(..).color(..).build().
 */
package com.dl7.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    private VerticalDividerItemDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
    }

    private static boolean isLast(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLast(view, parent) ? 0 : mSize, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint.getAlpha() == 0) {
            return;
        }
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
            c.drawRect(left, top, left + mSize, bottom, mPaint);
        }
    }

    public static class Builder {

        private int mColor;
        private int mSize;

        public Builder(Context context) {
            // 1dp grey line unless size() and color() say otherwise
            mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
            mColor = 0xFFE5E5E5;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
