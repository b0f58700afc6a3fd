/*
 * Shows a personalised recommendation section as a three-column grid of books in a RecyclerView,
 * where tapping a book logs a per-position statistic and opens its detail page. init looks up the
 * views and wires a separate tailor button that logs its own statistic and opens
 * PersonCustomActivity. refresh updates the title on every call. It rebuilds the adapter, grid
 * divider and click listener only on the first call, after reset, or when SettingManager reports
 * that the personal-customisation flag changed, and it clears that flag when it does so.
 * onMoreClick logs a statistic and opens a list screen keyed by the shown title.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubThreeHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.PersonCustomActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 个性推荐
 */
public class AdRecommendItem5Layout extends AdBaseRecommendItemLayout {

    TextView mLabel;
    FixedRecyclerView mContainer;

    /**
     * Null until the first refresh and again after reset; refresh treats null as the signal to
     * rebuild the grid.
     */
    RecommendItem5Adapter mAdapter;
    /**
     * The divider currently attached to mContainer, held so a rebuild can remove it before adding
     * a fresh one; without that, each rebuild would stack another set of gaps.
     */
    GridDivider mGridDivider;
    /**
     * Set by whichever constructor ran; the tailor button's listener reads it only when clicked,
     * to start PersonCustomActivity.
     */
    Context mContext;

    public AdRecommendItem5Layout(Context context) {
        super(context);
        mContext = context;
    }

    public AdRecommendItem5Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AdRecommendItem5Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void init() {
        super.init();
        mLabel = (TextView) findViewById(R.id.label);
        mContainer = (FixedRecyclerView) findViewById(com.rallatec.cartoon.mankan.R.id.container);

        // Wired once here, independent of refresh, so the tailor entry works even before any data
        // arrives.
        findViewById(R.id.homepage_tailor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //裁缝店VUV统计（010170）
                AdPresenter.pVUVStatics(R.string.home_3010170);

                PersonCustomActivity.Companion.start(mContext);
            }
        });
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);

        // Read before the rebuild check because the flag is cleared inside it; a true value forces
        // a rebuild even when an adapter already exists.
        boolean changed = SettingManager.getInstance().isPersonCustomChanged();

        if (mAdapter == null || changed) {
            if (null != this.mGridDivider) {
                mContainer.removeItemDecoration(this.mGridDivider);
            }
            // Clearing the flag means only the first refresh after a change rebuilds; later
            // refreshes reuse the adapter until the setting changes again or reset runs.
            SettingManager.getInstance().setPersonCustomChanged(false);

            mAdapter = new RecommendItem5Adapter(getContext(), recommondBean.data);
            // Gaps of 8dp and 16dp converted to pixels; the 3 matches the span count given to
            // initRecyclerViewG below, so the divider and the grid agree on columns.
            mGridDivider = new GridDivider(
                    DisplayUtils.dip2px(getContext(), 8),
                    DisplayUtils.dip2px(getContext(), 16), 3);
            mContainer.addItemDecoration(mGridDivider);
            RecyclerViewHelper.initRecyclerViewG(getContext(), mContainer, mAdapter, 3);

            // The listener captures the bean passed to this rebuild, so positions index the same
            // list the adapter was built with, even if later refreshes pass newer beans without
            // rebuilding.
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions 0 to 8 each log a distinct statistic; a tap at position 9 or
                    // beyond logs nothing but still opens the detail page below.
                    if (position == 0) {
                        //第1本VUV统计（010161）
                        AdPresenter.pVUVStatics(R.string.home_3010161);
                    } else if (position == 1) {
                        //第2本VUV统计（010162）
                        AdPresenter.pVUVStatics(R.string.home_3010162);
                    } else if (position == 2) {
                        //第3本VUV统计（010163）
                        AdPresenter.pVUVStatics(R.string.home_3010163);
                    } else if (position == 3) {
                        //第4本VUV统计（010164）
                        AdPresenter.pVUVStatics(R.string.home_3010164);
                    } else if (position == 4) {
                        //点第5本VUV统计（010165）
                        AdPresenter.pVUVStatics(R.string.home_3010165);
                    } else if (position == 5) {
                        //第6本VUV统计（010166）
                        AdPresenter.pVUVStatics(R.string.home_3010166);
                    } else if (position == 6) {
                        //第7本VUV统计（010167）
                        AdPresenter.pVUVStatics(R.string.home_3010167);
                    } else if (position == 7) {
                        //第8本VUV统计（010168）
                        AdPresenter.pVUVStatics(R.string.home_3010168);
                    } else if (position == 8) {
                        //第9本VUV统计（010169）
                        AdPresenter.pVUVStatics(R.string.home_3010169);
                    }
                    // Runs for every position after the statistic chain, so navigation does not
                    // depend on which branch matched.
                    BookDetailActivity
                            .actionStart(getContext(), recommondBean.data.get(position).book_id);
                }
            });
        }
    }

    @Override
    public void reset() {
        // Dropping the adapter makes the next refresh rebuild the grid, swap the divider and
        // rebind the click listener.
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        //个性推荐VUV统计（010160）
        AdPresenter.pVUVStatics(R.string.home_3010160);
        // The list screen is keyed by the title currently shown, which is the classify_name from
        // the latest refresh.
        NewSubThreeHomeBookListActivity.actionStart(getContext(),
                mMainTitle.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style5_layout;
    }

    @OnClick(R.id.expand)
    public void onViewClicked() {
    }

    class RecommendItem5Adapter extends BaseQuickAdapter<RecommendBookInfo> {

        public RecommendItem5Adapter(Context context) {
            super(context);
        }

        public RecommendItem5Adapter(Context context, List<RecommendBookInfo> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecommendBookInfo item, int position) {
            holder.setText(com.rallatec.cartoon.mankan.R.id.book_title, item.book_title)
                    .setText(R.id.label, BookUtils.getTags(item.tag));
            GlideImageLoader.load(item.logo, (ImageView) holder.getView(com.rallatec.cartoon.mankan.R.id.cover));
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.ad_item_recommend_item_style5_layout;
        }
    }
}
