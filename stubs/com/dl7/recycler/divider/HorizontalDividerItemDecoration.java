/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * For vertical lists: the gap lies below every item but the last. Built with
 * new Builder(context).size(..).color(..).build().
 */
package com.dl7.recycler.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setGap(Rect outRect) {
        outRect.bottom = mSize;
    }

    @Override
    protected void drawGap(Canvas c, RecyclerView parent, View child, RecyclerView.LayoutParams lp) {
        int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize, mPaint);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
