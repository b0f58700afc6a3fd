/*
 * Lays out text tabs in a LinearLayout inside a HorizontalScrollView. It draws a one-pixel
 * underline across the visible width plus an indicator under the current tab. mCurrentTab and
 * mPageOffset are the shared state: taps, setCurrentTab and the ViewPager callbacks write them.
 * updateTabStyles colors and sizes the tabs from mCurrentTab, and onDraw places the indicator
 * between the current tab and a neighbour according to the offset. With a pager attached,
 * setCurrentTab also moves the pager, and a swipe reaches the strip through onPageScrolled and
 * onPageSelected.
 */
package com.rallatec.cartoon.mankan.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of text tabs with an indicator under the current tab. It follows a ViewPager
 * when given one; without a pager (setViewPager(null, titles)) a tap only moves the selection.
 * Style setters take effect on updateTabStyles().
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private String[] mTitles = new String[0];
    private int mCurrentTab;
    /**
     * Fraction of the way from the current tab toward a neighbour, between -1 and 1. A negative
     * value leans toward the tab on the left, and 0 puts the indicator right under the current
     * tab.
     */
    private float mPageOffset;
    private OnTabSelectListener mListener;
    private boolean mTabClickable = true;

    private int mTextSelectColor = Color.parseColor("#FF5A7E");
    private int mTextUnselectColor = Color.parseColor("#666666");
    /**
     * Both sizes are in pixels and are applied with COMPLEX_UNIT_PX in updateTabStyles.
     */
    private float mTextsize;
    private float mTextSelectSize;
    private float mShadowRadius;
    private float mShadowDx;
    private float mShadowDy;
    private int mShadowColor;

    private Drawable mIndicatorDrawable;
    private final int mIndicatorHeight;
    private int mUnderlineColor = Color.parseColor("#E5E5E5");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the full width when the tabs are
        // narrower, so their weights can share the extra space.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTextsize = sp(15);
        mTextSelectSize = mTextsize;
        mIndicatorHeight = dp(2);
    }

    /**
     * Builds one tab per title. The pager may be null; then the tabs drive nothing but their
     * own selection.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        // Detaches from the previous pager so its page changes no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mTitles = titles;
        mCurrentTab = 0;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // Starts on the pager's current page rather than 0, so the strip matches what is
            // showing.
            mCurrentTab = viewPager.getCurrentItem();
        }
        // Old tabs are removed first, so the loop below adds the new ones at child indices equal
        // to their title positions.
        mTabsContainer.removeAllViews();
        int padding = dp(15);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mTabClickable) {
                        return;
                    }
                    // onTabSelect runs after setCurrentTab, so getCurrentTab already returns the
                    // new position, and an attached pager has already been asked for the new page.
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            // Weight 1 spreads the tabs over the width when they are narrower than it.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Applies colors and sizes once the tabs exist; the style setters only store values.
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTitles.length;
    }

    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, true);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        mCurrentTab = currentTab;
        // A direct jump puts the indicator straight under the new tab instead of between two tabs.
        mPageOffset = 0;
        // Moves the pager only when it shows another page; smoothScroll chooses whether the pager
        // animates.
        if (mViewPager != null && mViewPager.getCurrentItem() != currentTab) {
            mViewPager.setCurrentItem(currentTab, smoothScroll);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    /**
     * While false (e.g. in an edit mode) taps on the tabs are ignored.
     */
    public void setTabClickable(boolean clickable) {
        mTabClickable = clickable;
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
    }

    public void setTextUnselectColor(int color) {
        mTextUnselectColor = color;
    }

    /**
     * Text size of the tabs, in pixels.
     */
    public void setTextsize(float textsize) {
        mTextsize = textsize;
    }

    /**
     * Text size of the current tab, in pixels.
     */
    public void setTextSelectSize(float textSelectSize) {
        mTextSelectSize = textSelectSize;
    }

    /**
     * Drawn centered under the current tab instead of the default line.
     */
    public void setIndicatorDrawable(Drawable drawable) {
        mIndicatorDrawable = drawable;
        invalidate();
    }

    /**
     * Text shadow of the tabs; a radius of 0 removes it.
     */
    public void setShadeLayer(int radius, int dx, int dy, int color) {
        mShadowRadius = radius;
        mShadowDx = dx;
        mShadowDy = dy;
        mShadowColor = color;
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    public void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            // Every child is a TextView, since setViewPager adds nothing else.
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mTextSelectSize : mTextsize);
            tab.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        }
        // Redraws so the indicator follows the current tab.
        invalidate();
    }

    private void scrollToCurrentTab() {
        // getChildAt gives null for an index with no tab, e.g. before any titles are set.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // Centers the tab in the visible width. A tab at left 500 that is 100 wide, in a 400-wide
        // view, scrolls to 500 - 150 = 350. smoothScrollTo clamps the target to the scroll range,
        // so tabs near the start scroll to 0.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator slides with the pager between position and position + 1.
        if (position == mCurrentTab || position == mCurrentTab - 1) {
            // Example: with current tab 3, the pager reports position 2 with offset 0.3. The view
            // is then 70% of the way back to page 2, and mPageOffset is -0.7. Position 3 with 0.3
            // gives 0.3. Other positions, as in a jump over several pages, are ignored until
            // onPageSelected.
            mPageOffset = position == mCurrentTab ? positionOffset : positionOffset - 1;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A page change from the pager, by swipe or by setCurrentItem, makes that page the current
        // tab and scrolls it to the center.
        mCurrentTab = position;
        mPageOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When scrolling stops, the indicator settles under the current tab.
            mPageOffset = 0;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mUnderlineColor != Color.TRANSPARENT) {
            mPaint.setColor(mUnderlineColor);
            // The strip draws in content coordinates, so starting at getScrollX keeps the
            // underline across the visible area while the tabs scroll.
            canvas.drawRect(getScrollX(), height - 1, getScrollX() + getWidth(), height, mPaint);
        }
        // With no tabs, or a current index out of range, only the underline is drawn.
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        // The sign of the offset chooses the left or right neighbour; at 0 the neighbour is not
        // used.
        View next = mTabsContainer.getChildAt(mCurrentTab + (mPageOffset < 0 ? -1 : 1));
        if (next != null && mPageOffset != 0) {
            float f = Math.abs(mPageOffset);
            // Linear blend of the edges, e.g. a left edge of 100 moving toward 200 at f 0.25 gives
            // 125.
            left += (next.getLeft() - left) * f;
            right += (next.getRight() - right) * f;
        }
        float center = (left + right) / 2;
        if (mIndicatorDrawable != null) {
            // The width is the drawable's own width, or 20dp if it has none, but never wider than
            // the span. A 30px drawable over a 100px span stays 30px.
            int w = Math.min(mIndicatorDrawable.getIntrinsicWidth() > 0 ? mIndicatorDrawable.getIntrinsicWidth() : dp(20), (int) (right - left));
            int h = mIndicatorDrawable.getIntrinsicHeight() > 0 ? mIndicatorDrawable.getIntrinsicHeight() : mIndicatorHeight;
            // The indicator is centered on the span and rests on the bottom edge.
            mIndicatorDrawable.setBounds((int) (center - w / 2f), height - h, (int) (center + w / 2f), height);
            mIndicatorDrawable.draw(canvas);
        } else {
            TextView tab = (TextView) current;
            // The line is as wide as the current tab's text at its current size, capped at the
            // span, and drawn in the selected text color.
            float half = Math.min(tab.getPaint().measureText(tab.getText().toString()), right - left) / 2;
            mPaint.setColor(mTextSelectColor);
            canvas.drawRect(center - half, height - mIndicatorHeight, center + half, height, mPaint);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scales by the user's font size setting as well as by density, unlike dp.
     */
    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
