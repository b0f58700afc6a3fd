/*
 * Turns raw touch gestures into reader callbacks while passing every event on to the normal
 * RecyclerView handling. A down event stores the start point and time, and the up event compares
 * the end point against that start. A drag of more than 20 px toward the start, while item 0 is
 * the first visible item, asks the listener for the previous part. In horizontal mode, a still tap
 * near the middle height in the left or right third asks for the previous or next part and reports
 * the first visible position. The listener is set through setReaderCallback and cleared when the
 * view leaves the window.
 */
package com.rallatec.cartoon.mankan.module.book.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class MyRecyclerView extends RecyclerView {

    RequestManager mGlidManager;
    private IReaderCallback mCallback;
    private int mScreenWidth;
    private int mScreenHeight;

    private float firstX = 0f;
    private float firstY = 0f;
    private boolean isActionDown;
    private long downTime;
    private LinearLayoutManager mManager;
    /**
     * Refreshed from the layout manager on every touch event, so the initial VERTICAL is only a
     * placeholder.
     */
    private int mOrientation = LinearLayoutManager.VERTICAL;
    private boolean isVertical;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setReaderCallback(IReaderCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Screen size is read once at construction and is the reference for the tap zones.
     */
    private void init() {
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        mScreenHeight = DisplayUtils.getScreenHeight(getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A LinearLayoutManager must be set before any touch arrives, because the cast and the
        // getOrientation call run on every event.
        mManager = (LinearLayoutManager)getLayoutManager();
        mOrientation = mManager.getOrientation();
        int screenWidth = mScreenWidth;
        int screenHeight = mScreenHeight;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are relative to the screen, so they compare directly with the
                // stored screen size wherever the view sits.
                firstX = ev.getRawX();
                firstY = ev.getRawY();
                isActionDown = true;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(firstX - (screenWidth/2)) < screenWidth/3
                        && isActionDown && (System.currentTimeMillis() - downTime < 300)) {
                    if (Math.abs(firstY - (float)ev.getRawY()) < 20f
                            && mCallback != null) {
                    }
                }
                // For example, in vertical mode a down at y=300 and an up at y=350 gives 50 > 20,
                // so onLoadPre fires if item 0 is first visible.
                if (mManager.findFirstVisibleItemPosition() == 0 ) {
                    if ((mOrientation == VERTICAL && (ev.getRawY() - firstY) > 20f && mCallback != null)|| (mOrientation == HORIZONTAL && (ev.getRawX() - firstX) > 20f && mCallback != null)) {
                        mCallback.onLoadPre();
                    }
                }
                // horizontal tap near the vertical middle: left third pages back, right third pages forward
                if (mOrientation == HORIZONTAL && Math.abs(firstY - (mScreenHeight/2)) < 500f && Math.abs((float)ev.getRawX() - firstX) < 10f) {
                    // On a 1080 px wide screen the left zone is firstX < 360 and the right zone is
                    // firstX > 720, since integer division gives 360*2.
                    if (firstX < mScreenWidth/3) {
                        if ( mManager.findFirstVisibleItemPosition() == 0 && mCallback != null) {
                            mCallback.onLoadPre();
                        }
                    } else if (firstX > mScreenWidth/3*2 && mManager.findLastVisibleItemPosition() == mManager.getItemCount()-1 && mCallback != null) {
                        // The next part is requested only when the last item is already visible,
                        // so taps in the middle of the list just scroll normally.
                        mCallback.onLoadNext();
                    }
                    // This fires after every qualifying tap, even when neither zone loads
                    // anything, so the listener always gets the current front position.
                    if (mCallback != null) {
                        mCallback.onCalculatePos(mManager.findFirstVisibleItemPosition());
                    }
                }
                isActionDown = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Glide's RequestManager is created lazily on the first scroll-state change and kept after
        // that.
        if (mGlidManager == null) {
            mGlidManager = Glide.with(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the listener stops this view from holding or calling it after detach.
        mCallback = null;
    }


    /**
     * onLoadPre, onLoadNext and onCalculatePos are fired from touch handling, while onCenter is
     * never called in this view.
     */
    public interface IReaderCallback {
        void onLoadPre();
        void onLoadNext();
        void onCenter();
        void onCalculatePos(int pos);
    }
}
