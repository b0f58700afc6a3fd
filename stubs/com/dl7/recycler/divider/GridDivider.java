/*
 * Replacement for the com.dl7.recycler library, which can't be had here; written from the app's calls.
 * Spacing for a grid of spanCount columns: horizontalSpace pixels between columns (shared out so that
 * all cells keep the same width) and verticalSpace pixels between rows. With hasHeader the first
 * adapter position is a header row and gets no spacing; full-width rows (footer, load-more) get none.
 */
package com.dl7.recycler.divider;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridDivider extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;
    private final int mSpanCount;
    private final boolean mHasHeader;

    public GridDivider(int horizontalSpace, int verticalSpace, int spanCount) {
        this(horizontalSpace, verticalSpace, spanCount, false);
    }

    public GridDivider(int horizontalSpace, int verticalSpace, int spanCount, boolean hasHeader) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mSpanCount = spanCount;
        mHasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mHasHeader) {
            if (position == 0) {
                return;
            }
            position--;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (mSpanCount > 1 && lp instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) lp).getSpanSize() == mSpanCount) {
            return;
        }
        int column = position % mSpanCount;
        outRect.left = column * mHorizontalSpace / mSpanCount;
        outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / mSpanCount;
        if (position >= mSpanCount) {
            outRect.top = mVerticalSpace;
        }
    }
}
