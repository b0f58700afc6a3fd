/*
 * Shows a list of picture URLs as pages in a ViewPager, with one dot per picture over its bottom
 * edge, and turns to the next page every INTERVAL ms. With two or more pictures the adapter
 * repeats them ROUNDS times and the pager starts in the middle on the first picture, so it can be
 * swiped either way for a long time. Page position modulo the picture count gives both the picture
 * and the lit dot. The auto-turn Runnable is posted only while the view is attached and has more
 * than one picture; it is removed on a touch down, on detach and for each new list.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner: pages of pictures from URLs with dots below, turning every 3 seconds and round
 * and round while there is more than one. Without a set height it is 2/5 of its width high.
 */
public class BannerLayout extends FrameLayout {

    private static final long INTERVAL = 3000;
    /** Rounds of the pictures the pager holds: page positions (page × width) stay within int. */
    private static final int ROUNDS = 400;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final List<String> mUrls = new ArrayList<>();
    private OnBannerItemClickListener mListener;
    /**
     * Moves one page on with animation, and at the end of the pages jumps without animation to
     * middle(). With 3 pictures there are 1200 pages, so from page 1199 it jumps to 600, which
     * shows picture 0 just as a page 1200 would. It then posts itself again, so one post keeps it
     * turning until stopAutoTurn removes it.
     */
    private final Runnable mAutoTurn = new Runnable() {
        @Override
        public void run() {
            int next = mPager.getCurrentItem() + 1;
            // after the last round, on from the first picture in the middle
            boolean inRange = next < mPager.getAdapter().getCount();
            mPager.setCurrentItem(inRange ? next : middle(), inRange);
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mPager.setAdapter(new BannerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /**
     * Dots are made only for two or more pictures, so an empty indicator later tells selectDot
     * there is nothing to light. Any pending turn is removed first so the new list does not
     * inherit a half-run interval.
     */
    public void setViewUrls(List<String> urls) {
        stopAutoTurn();
        mUrls.clear();
        mUrls.addAll(urls);
        mIndicator.removeAllViews();
        if (mUrls.size() > 1) {
            for (int i = 0; i < mUrls.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = lp.rightMargin = dp(3);
                mIndicator.addView(dot, lp);
            }
        }
        mPager.getAdapter().notifyDataSetChanged();
        // Starts in the middle of the rounds, on the first picture.
        int start = middle();
        mPager.setCurrentItem(start, false);
        // Lit here as well, since the pager may already be at this position and then report no
        // page change.
        selectDot(start);
        startAutoTurn();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Page of the first picture in the middle of all rounds, 200 × count, e.g. 600 for 3 pictures;
     * 0 for one picture or none, whose pager has just that page or no page.
     */
    private int middle() {
        return mUrls.size() > 1 ? ROUNDS / 2 * mUrls.size() : 0;
    }

    private void selectDot(int position) {
        if (mIndicator.getChildCount() == 0) {
            return;
        }
        // With 3 pictures, page 601 lights dot 1.
        int selected = position % mUrls.size();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private void startAutoTurn() {
        // Not posted before attach; onAttachedToWindow starts it then.
        if (mUrls.size() > 1 && isAttachedToWindow()) {
            postDelayed(mAutoTurn, INTERVAL);
        }
    }

    private void stopAutoTurn() {
        removeCallbacks(mAutoTurn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No turning while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoTurn();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removed before posting, so the interval restarts from the lift and two turns are
            // never queued at once.
            stopAutoTurn();
            startAutoTurn();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same remove-then-post, so attaching again does not queue a second turn.
        stopAutoTurn();
        startAutoTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoTurn();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the banner is 2/5 of its width: 1080 px wide gives 432 px high.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * 2 / 5;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One picture or none gets its own count with no rounds, so a single picture can be
            // neither swiped nor turned.
            return mUrls.size() > 1 ? ROUNDS * mUrls.size() : mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The click listener gets this picture index, not the pager position.
            final int index = position % mUrls.size();
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(mUrls.get(index)).into(image);
            image.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after setViewUrls.
            return POSITION_NONE;
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
