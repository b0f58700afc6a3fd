/*
 * Shows books in a horizontally scrolling list with a countdown in the title area and an ad slot
 * beneath it. refresh builds the adapter and starts the countdown only once. reset clears both, so
 * the next refresh builds them again. The countdown counts down to an absolute end time, so when
 * the view is attached again it restarts with the time that is left then. An ad is requested on
 * each refresh until one loads, unless noAD is set.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.MyHorizontalRecyclerView;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.module.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.ad.BaseAdListener;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubFourHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import org.jetbrains.annotations.NotNull;

/*
 * 三类型
  */

public class AdRecommendItem3Layout extends AdBaseRecommendItemLayout {
    MyHorizontalRecyclerView mContainer;
    FrameLayout mAdContainer;
    private HorizontalAdapter mAdapter;

    private CountdownView mCountdownView;
    /**
     * Guards createCountdownView, so that repeated refreshes don't restart the timer.
     */
    private boolean mCreated;
    /**
     * When true, refresh returns before any ad is requested.
     */
    public boolean noAD = false;
    /**
     * Set by the ad callback. Once an ad has loaded, later refreshes skip the request, while a
     * failed load is tried again on the next refresh.
     */
    private boolean mShowedAd;
    /**
     * The end moment in milliseconds, comparable with System.currentTimeMillis. It stays 0 until
     * the countdown is first created.
     */
    private long mEndTime;


    public AdRecommendItem3Layout(Context context) {
        super(context);
    }


    public AdRecommendItem3Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem3Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mContainer = (MyHorizontalRecyclerView) findViewById(R.id.container);
        mAdContainer = (FrameLayout) findViewById(com.rallatec.cartoon.mankan.R.id.ad_container);

        // This cast assumes the list sits directly inside a LinearLayout. It gives the list a 5dp
        // bottom margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
    }

    @Override
    public void refresh(final RecommondBean data, Object type) {
        mMainTitle.setText(data.classify_name);
        createCountdownView(data);
        // The adapter is built only on the first refresh after creation or after reset. Its click
        // listener captures that refresh's bean, so positions are looked up in that bean's list.
        if (mAdapter == null) {
            mAdapter = new HorizontalAdapter(getContext(), data.data);
            RecyclerViewHelper.initRecyclerViewSG(getContext(), mContainer, new MyDividerGridItemDecoration(getContext()), mAdapter, 2);
            mAdapter.setOnItemClickListener(
                    new OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            BookDetailActivity.actionStart(getContext(), data.data.get(position).book_id);
                        }
                    }
            );
        }

        if(noAD){
            return;
        }
        if(mShowedAd){
            return;
        }
        // The ad is loaded into mAdContainer. The callbacks only update mShowedAd, which decides
        // whether later refreshes request again.
        AdUtils.fetchAdUtil((Activity) getContext(), mAdContainer, null, 25, 1, 0, new BaseAdListener() {
            @Override
            public void onAdLoadSucceeded(@org.jetbrains.annotations.Nullable View view) {
                mShowedAd = true;
            }

            @Override
            public void onAdLoadFailed() {
                mShowedAd = false;
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onBackAd(@NotNull Object obj) {

            }
        });
    }

    /**
     * After reset(), the next refresh creates a fresh adapter and restarts the countdown.
     */
    @Override
    public void reset() {
        // The countdown view itself is kept, so createCountdownView reuses it instead of inflating
        // a second copy into the title area.
        mCreated = false;
        if (mCountdownView != null) {
            mCountdownView.stop();
        }
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        NewSubFourHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString());
    }

    private void createCountdownView(RecommondBean data) {
        if (mCreated) {
            return;
        }
        CountdownView view = mCountdownView;
        // The countdown layout is inflated into mTitleLeftContainer only the first time and is
        // reused after that.
        if (view == null) {
            View countdownView = LayoutInflater.from(getContext()).inflate(com.rallatec.cartoon.mankan.R.layout.layout_countdown_time, mTitleLeftContainer);

            view = (CountdownView) countdownView.findViewById(com.rallatec.cartoon.mankan.R.id.time);
        }

        // end_time is in seconds. For example, end_time 1000 with a clock at 999000 ms leaves
        // 1000000 - 999000 = 1000 ms. A time already past gives 0 instead of a negative value.
        long time = Math.max(0, data.end_time * 1000L - System.currentTimeMillis());
        mEndTime = data.end_time * 1000L;
        mCountdownView = view;
        // Stopping on detach is handled by onDetachedFromWindow in this class rather than by the
        // countdown view.
        mCountdownView.setNeedStopWhenDetach(false);
        mCountdownView.start(time);
        mCreated = true;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is stopped while the view is off the window.
        if (mCountdownView != null) {
            mCountdownView.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mEndTime > 0 skips a countdown that was never started. The remaining time is worked out
        // again from the clock, so time spent detached still counts.
        if (mCountdownView != null && mEndTime>0) {
            mCountdownView.stop();
            mCountdownView.start(Math.max(0, mEndTime - System.currentTimeMillis()));
        }
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }


}
