/*
 * Lets a ViewPager's finger swiping be switched off at run time while programmatic page changes
 * keep working. One flag, read on every touch, gates both the intercept and the touch handling of
 * the base pager.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (pages still change through setCurrentItem).
 */
public class EnableViewPager extends ViewPager {

    private boolean mScroll = true;

    public EnableViewPager(Context context) {
        super(context);
    }

    public EnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false the pager never claims a gesture, so its children receive the
        // whole touch stream.
        return mScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScroll && super.onTouchEvent(ev);
    }
}
