/*
 * Keeps sideways drags inside a horizontal RecyclerView nested in scrolling parents. It claims
 * every gesture at touch-down and releases it to the parents once the finger has moved more
 * vertically than horizontally.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontal list inside a vertical list or a pager: sideways drags stay with it, upright drags go
 * to the parents.
 */
public class MyHorizontalRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public MyHorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public MyHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claiming on down stops the parent from intercepting before the drag's direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares total travel from the down point; for example, 30px down and 10px
                // across hands the gesture back to the parents.
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
