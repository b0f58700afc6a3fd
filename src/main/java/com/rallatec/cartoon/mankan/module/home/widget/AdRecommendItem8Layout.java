/*
 * Shows a recommendation section as a horizontally scrolling list with transparent gaps, where
 * tapping an item opens that book's detail page. Unlike the list itself, which is built only on
 * the first refresh or after reset, the section remembers the bean from every refresh. onMoreClick
 * can therefore open the list screen for that bean's category, and it falls back to a fixed
 * category id when no refresh has happened yet.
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
 * 横向图+文字，更多按分类打开
 */
public class AdRecommendItem8Layout extends AdBaseRecommendItemLayout {

    MyHorizontalRecyclerView mContainer;

    HorizontalAdapter mAdapter;

    private VerticalDividerItemDecoration mItemDecoration;

    /**
     * Replaced on every refresh, including those that skip the rebuild, so it always reflects the
     * latest data handed to this section.
     */
    RecommondBean mRecommondBean;

    public AdRecommendItem8Layout(Context context) {
        super(context);
    }

    public AdRecommendItem8Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem8Layout(Context context, @Nullable AttributeSet attrs,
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
        // Stored before the adapter check so onMoreClick sees the newest category even when the
        // list is not rebuilt.
        mRecommondBean = recommondBean;

        // A refresh that finds an existing adapter only updates the title and the stored bean; the
        // list keeps the data it was built with.
        if (mAdapter == null) {
            if (mItemDecoration == null) {
                // Created once and kept across reset, so rebuilds do not add a second transparent
                // 7dp divider.
                mItemDecoration = new VerticalDividerItemDecoration.Builder(
                        getContext())
                        .size(DisplayUtils.dip2px(getContext(), 7))
                        .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent)).build();
                mContainer.addItemDecoration(mItemDecoration);
            }

            mAdapter = new HorizontalAdapter(getContext(), recommondBean.data);
            RecyclerViewHelper.initRecyclerViewH(getContext(), mContainer, mAdapter);
            // The listener captures the bean from this rebuild, so positions index the same list
            // the adapter was built with.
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
        // Only the adapter is dropped; the stored bean and the divider survive until the next
        // refresh.
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        // Before any refresh the bean is null and the fixed fallback id is used; afterwards the
        // latest bean's classify_id is sent, even if the list still shows older data.
        String classifyId = mRecommondBean == null ? "25" : mRecommondBean.classify_id;
        NewSubTwoHomeBookListActivity
                .actionStart(getContext(), mMainTitle.getText().toString(), classifyId,
                        "n", "", "t",
                        "");
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.expand)
    public void onViewClicked() {
    }
}
