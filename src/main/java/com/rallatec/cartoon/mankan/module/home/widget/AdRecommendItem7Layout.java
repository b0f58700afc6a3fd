/*
 * Shows a recommendation section as a horizontally scrolling list whose items are separated by
 * transparent gaps; tapping an item opens that book's detail page. refresh updates the title every
 * time but builds the adapter and click listener only when none exists, which is on the first call
 * or after reset. The divider is created once and survives reset. onMoreClick opens a list screen
 * with the shown title and fixed arguments.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import butterknife.OnClick;

import com.dl7.recycler.divider.VerticalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.MyHorizontalRecyclerView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 横向图加文字
 */
public class AdRecommendItem7Layout extends AdBaseRecommendItemLayout {

    MyHorizontalRecyclerView mContainer;

    /**
     * Null until the first refresh and again after reset; refresh builds a new adapter only when
     * this is null.
     */
    HorizontalAdapter mAdapter;

    /**
     * Created once and kept across reset, so later rebuilds reuse this one decoration instead of
     * adding another to the list.
     */
    private VerticalDividerItemDecoration mItemDecoration;

    public AdRecommendItem7Layout(Context context) {
        super(context);
    }

    public AdRecommendItem7Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem7Layout(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mContainer = (MyHorizontalRecyclerView) findViewById(R.id.container);
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);

        // A refresh that finds an existing adapter only updates the title; the list keeps the data
        // it was built with.
        if (mAdapter == null) {
            if (mItemDecoration == null) {
                // A 7dp divider in a transparent colour, so items are separated by empty space
                // only.
                mItemDecoration = new VerticalDividerItemDecoration.Builder(
                        getContext())
                        .size(DisplayUtils.dip2px(getContext(), 7))
                        .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent)).build();
                mContainer.addItemDecoration(mItemDecoration);
            }

            mAdapter = new HorizontalAdapter(getContext(), recommondBean.data);
            RecyclerViewHelper.initRecyclerViewH(getContext(), mContainer, mAdapter);
            // The listener captures the bean from this rebuild, so positions match the list the
            // adapter holds.
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BookDetailActivity
                            .actionStart(getContext(), recommondBean.data.get(position).book_id);
                }
            });
        }
    }

    @Override
    public void reset() {
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        // Passes the shown title plus fixed argument strings to the list screen.
        NewSubTwoHomeBookListActivity
                .actionStart(getContext(), mMainTitle.getText().toString(),
                        "", "x", "", "t",
                        "50");
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.expand)
    public void onViewClicked() {
    }
}
