/*
 * Decides on each move whether this list takes the gesture, comparing how far the finger has gone
 * on each axis since the down with the touch slop. Lists that scroll both ways or neither, or that
 * have no layout manager, keep RecyclerView's own rule.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * RecyclerView that takes over a drag only when it goes mainly its own way, so a sideways swipe
 * started on a vertical list still reaches the pager or the horizontal list inside it.
 */
public class BetterRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public BetterRecyclerView(Context context) {
        this(context, null);
    }

    public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            // The down falls through to super, so RecyclerView still records the start of the
            // gesture.
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                LayoutManager lm = getLayoutManager();
                if (lm == null) {
                    break;
                }
                float dx = Math.abs(e.getX() - mDownX);
                float dy = Math.abs(e.getY() - mDownY);
                if (lm.canScrollVertically() && !lm.canScrollHorizontally()) {
                    // A vertical list takes the drag only past the slop and when it is more
                    // up-down than sideways; a move 40 px across and 20 px down is left to the
                    // views around it.
                    return dy > mTouchSlop && dy > dx && super.onInterceptTouchEvent(e);
                }
                if (lm.canScrollHorizontally() && !lm.canScrollVertically()) {
                    return dx > mTouchSlop && dx > dy && super.onInterceptTouchEvent(e);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
