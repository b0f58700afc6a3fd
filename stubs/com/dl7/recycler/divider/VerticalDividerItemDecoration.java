/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * For horizontal lists: the gap lies right of every item but the last. Built with
 * new Builder(context).size(..).color(..).build().
 */
package com.dl7.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setGap(Rect outRect) {
        outRect.right = mSize;
    }

    @Override
    protected void drawGap(Canvas c, RecyclerView parent, View child, RecyclerView.LayoutParams lp) {
        int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
        c.drawRect(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
