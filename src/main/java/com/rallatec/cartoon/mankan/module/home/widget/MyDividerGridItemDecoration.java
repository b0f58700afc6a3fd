/*
 * Gives each cell only right and bottom offsets. For a grid or staggered grid it reads the span
 * count, the view's span index and the orientation; any other manager counts as one vertical span.
 * Both gaps are turned from dp into px once, in the constructor.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps between the cells of a grid or staggered grid, either orientation: 7dp between
 * neighbours along the scroll direction and 5dp between the spans, none after the last span.
 */
public class MyDividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mItemGap;
    private final int mSpanGap;

    public MyDividerGridItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to px: at density 2.75, 7dp is 19.25 + 0.5 → 19px and 5dp is 13.75 + 0.5 →
        // 14px.
        mItemGap = (int) (7 * density + 0.5f);
        mSpanGap = (int) (5 * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int spanCount = 1;
        int spanIndex = 0;
        boolean vertical = true;
        if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sg = (StaggeredGridLayoutManager) lm;
            spanCount = sg.getSpanCount();
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            vertical = sg.getOrientation() == StaggeredGridLayoutManager.VERTICAL;
        } else if (lm instanceof GridLayoutManager) {
            GridLayoutManager g = (GridLayoutManager) lm;
            spanCount = g.getSpanCount();
            spanIndex = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            vertical = g.getOrientation() == GridLayoutManager.VERTICAL;
        }
        // With 3 spans, indexes 0 and 1 get the span gap and index 2 gets none. With a single
        // span, spanCount - 1 is 0, so no cell gets it.
        int spanGap = spanIndex < spanCount - 1 ? mSpanGap : 0;
        if (vertical) {
            // Vertical lists put the span gap on the right and the item gap below; horizontal
            // lists swap the two.
            outRect.set(0, 0, spanGap, mItemGap);
        } else {
            outRect.set(0, 0, mItemGap, spanGap);
        }
    }
}
