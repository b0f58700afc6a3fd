/*
 * Home row of new works: a title over a horizontal list of books, where tapping a book opens its
 * detail page and the more action opens the full list. init finds the list view, and refresh needs
 * it, so init must run before the first refresh. After each reset, the first refresh builds the
 * adapter and click handler from that refresh's data. reset only drops the adapter reference, so
 * the next refresh builds a new one.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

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
 * 新作，横向图加文字
 */
public class AdRecommendItem9Layout extends AdBaseRecommendItemLayout {

    MyHorizontalRecyclerView mContainer;

    HorizontalAdapter mAdapter;

    /**
     * Added to the list once and kept across reset.
     */
    private VerticalDividerItemDecoration mItemDecoration;

    public AdRecommendItem9Layout(Context context) {
        super(context);
    }

    public AdRecommendItem9Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem9Layout(Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Looked up in the style 3 layout; refresh adds the divider and adapter to this view.
        mContainer = (MyHorizontalRecyclerView) findViewById(R.id.container);
    }

    /**
     * Builds the decoration once, and the adapter and click handler once per reset. Later refreshes change only the
     * title, and the list keeps its first data until reset.
     */
    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);

        if (mAdapter == null) {
            // The decoration survives reset, so this guard keeps a rebuilt adapter from stacking a
            // second 7 dp gap between items.
            if (mItemDecoration == null) {
                mItemDecoration = new VerticalDividerItemDecoration.Builder(
                        getContext())
                        .size(DisplayUtils.dip2px(getContext(), 7))
                        .color(getResources().getColor(R.color.transparent)).build();
                mContainer.addItemDecoration(mItemDecoration);
            }

            // The adapter is built on this refresh's data list; data from later refreshes is not
            // shown until reset.
            mAdapter = new HorizontalAdapter(getContext(), recommondBean.data);
            RecyclerViewHelper.initRecyclerViewH(getContext(), mContainer, mAdapter);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The listener captures this refresh's bean, so a tap looks up the book by
                    // position in the same list the adapter was built on.
                    BookDetailActivity
                            .actionStart(getContext(), recommondBean.data.get(position).book_id);
                }
            });
        }
    }

    @Override
    public void reset() {
        // Only the adapter reference is dropped; the decoration stays, and the next refresh builds
        // and attaches a new adapter and click handler.
        mAdapter = null;
    }

    /**
     * Opens the full list of new works (classs "n", still serialising) under the current title.
     */
    @Override
    protected void onMoreClick() {
        NewSubTwoHomeBookListActivity
                .actionStart(getContext(), mMainTitle.getText().toString(),
                        "", "n", "0", "t", "");
    }

    /**
     * Shares the style 3 layout with the item 7 and item 8 rows.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style3_layout;
    }
}
