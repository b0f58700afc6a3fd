/*
 * Shows every adapter row in one horizontal strip and scrolls it by moving the view's own scroll
 * offset, with no recycling. All children are created the first time measuring finds none, laid
 * out left to right in onLayout, and the scroll range comes from their summed widths. A
 * GestureDetector fed from dispatchTouchEvent handles drags, flings and taps. Flings run through
 * an OverScroller that computeScroll steps each frame, and taps are mapped to a child index. Any
 * adapter change drops all children, so the next measure pass rebuilds them.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Adapter view that lays all its rows out side by side and scrolls and flings sideways. While it
 * is dragged the pager it sits in does not turn.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Optional pager that is told to stop intercepting once a drag turns sideways; when it is
     * null, the direct parent is asked instead.
     */
    private ViewPager mScrollContainer;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    /**
     * Both callbacks rebuild the list from scratch, because rows are never updated in place.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down halts a running fling, so the content stops under the finger.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a mostly horizontal move stops the parent from intercepting; a vertical
                // move requests nothing, so an enclosing pager or list can still take it.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    disallowParentIntercept();
                }
                // distanceX is the previous x minus the new x, so moving the finger left gives a
                // positive value and raises scrollX; clamp keeps the result within 0..maxScrollX.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a fling to the right must lower scrollX; the fling
                // is bounded to 0..maxScrollX, with no overscroll.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap into content coordinates, because children keep their
                // unscrolled layout positions. For example, a tap at x 50 with scrollX 300 becomes
                // 350 and hits the child spanning 300..400.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position, because children are added
                        // in adapter order and never recycled.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The pager this list sits in; it is kept from turning while the list is dragged sideways.
     */
    public void setHorizontalScrollContainer(ViewPager container) {
        mScrollContainer = container;
    }

    private void disallowParentIntercept() {
        if (mScrollContainer != null) {
            mScrollContainer.requestDisallowInterceptTouchEvent(true);
        } else if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old adapter, so its later changes no longer reset this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    private void reset() {
        // Removing the children makes the next onMeasure rebuild them. The scroll goes back to the
        // start, because the old offset may exceed the new content.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are created only when there are no children, which happens on the first measure or
        // after a reset. Every row is kept, so a large adapter creates all its views at once.
        if (getChildCount() == 0 && mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        // Children are given the list's height when it is exact; otherwise each child measures at
        // its natural height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A positive fixed width is used exactly; MATCH_PARENT or WRAP_CONTENT becomes
            // unbounded, so each row takes its natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The width always fills what the parent offers; the height is the tallest row plus
        // vertical padding, resolved against the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamping again after layout keeps the offset valid if the content shrank or the view
        // grew.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScrollX() {
        int content = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        // For example, three 200px rows with 10px padding on each side in a 400px view give
        // content of 620 and a maximum scroll of 220; content narrower than the view gives 0.
        return Math.max(0, content - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScrollX()));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the scroller's position and posts another frame until the fling
            // ends.
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, and the detector then sees it too; the event counts as
        // handled if either one used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
