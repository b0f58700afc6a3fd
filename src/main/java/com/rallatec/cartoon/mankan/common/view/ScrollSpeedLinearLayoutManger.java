package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scrolls run at a steady 0.3 ms per pixel, slower than the
 * default, so a scroll between reader pages can be followed by eye.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private static final float MILLIS_PER_PIXEL = 0.3f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLIS_PER_PIXEL;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
