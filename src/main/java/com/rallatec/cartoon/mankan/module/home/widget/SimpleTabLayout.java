/*
 * createTab builds one weighted TextView per title and registers this layout as the pager's
 * page-change listener. A tab click moves the pager, and the pager's onPageSelected calls select.
 * select recolors the tabs, stores mSelectPos and invalidates, so onDraw paints the bar under that
 * child. Tab index equals page index, and createTab must run before setSelectPos, which uses
 * mPager.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectedListener;

import java.util.List;

/**
 * Row of equally wide text tabs bound to a ViewPager. The selected tab is drawn bold in the theme
 * color with a short bar under it; every page change is reported to the listener.
 */
public class SimpleTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECT_COLOR = Color.parseColor("#FF5A7E");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private ViewPager mPager;
    private OnTabSelectedListener mListener;
    /**
     * -1 means nothing is selected yet; getChildAt(-1) returns null, so onDraw draws no bar.
     */
    private int mSelectPos = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleTabLayout(Context context) {
        this(context, null);
    }

    public SimpleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this flag is cleared, and the bar is painted there.
        setWillNotDraw(false);
        mPaint.setColor(SELECT_COLOR);
    }

    public void createTab(List<String> titles, ViewPager pager) {
        // Detaches from the previous pager, so calling createTab again does not leave two
        // listeners or an old pager driving these tabs.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(this);
        // Adding a listener fires no event for the current page, so it is styled here; the
        // listener is not told.
        select(pager.getCurrentItem());
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectPos(int position, boolean smoothScroll) {
        // ViewPager fires no onPageSelected when set to its current item, so that case restyles
        // directly and does not notify the listener.
        if (mPager.getCurrentItem() != position) {
            mPager.setCurrentItem(position, smoothScroll);
        } else {
            select(position);
        }
    }

    private void select(int position) {
        mSelectPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? SELECT_COLOR : NORMAL_COLOR);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mSelectPos);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The bar is 16dp wide and 3dp tall, sitting on the bottom edge. At density 2, a tab
        // spanning 0–360px gives a rect from 164 to 196px.
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        float half = 8 * density;
        canvas.drawRect(center - half, getHeight() - 3 * density, center + half, getHeight(), mPaint);
    }
}
