/*
 * Shows a category chip grid of 7 columns above a paged book grid of 3 columns, with
 * pull-to-refresh and load-more. Every request goes through one shared BookListReqParams. Choosing
 * a category, refreshing and loading more each change it and then call
 * BookListPresenter.getNewBookList, and the presenter answers through showContent or showError.
 * showContent moves the page counter forward only after a full page, so the next load-more asks
 * for the following page. onDestroyView nulls the bound views, which is why the callbacks check
 * mEmptyLayout before using it.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookCategory;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SubHomeCateAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class NewHomeCategoryFragment extends BaseFragment implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    
    @BindView(R.id.header_recyclerview)
    RecyclerView mHeaderRecyclerview;
    @BindView(R.id.fix_header)
    LinearLayout mFixHeader;
    @BindView(R.id.recyler_view)
    BetterRecyclerView mRecylerView;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Value of is_all that asks for books from every category; it is cleared to "" whenever a
     * specific classify_id is chosen.
     */
    private static final String IS_ALL = "1";
    /**
     * Request state shared by every fetch; refresh and category changes reset its page to 1, and
     * showContent moves it forward.
     */
    BookListReqParams mParams = new BookListReqParams();
    /**
     * Items shown in the book grid; click positions index into it after header views are
     * subtracted.
     */
    List<BookInfo> mList = new ArrayList<>();
    /**
     * Built during field initialisation with the base fragment's lifeCyclerSubject; the category
     * click emits on that same subject before each new request.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(this.lifeCyclerSubject);
    SubHomeCateAdapter mAdapter;
    Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_home_category_layout, null);
        // Binding must come before init, which reads mFixHeader and both recycler views; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }
    private void init() {
        mAdapter = new SubHomeCateAdapter(getActivity(), mList);

        // Pushes the fixed header down by the status-bar height so it is not drawn under the
        // status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFixHeader.getLayoutParams();
        lp.topMargin = statusBarHeight;
        mFixHeader.setLayoutParams(lp);
        // Each entry is "name,id"; the leading entry without an id stands for all categories
        String[] categoryList;
        // Categories come from the disk cache when present; a null or empty result falls back to
        // the bundled string array.
        List<BookCategory> bookCategoryList = (List<BookCategory>) DiskLruCacheUtils.getArray("book_catogory_list", BookCategory.class);
        if (bookCategoryList == null || bookCategoryList.isEmpty())
            categoryList = getResources().getStringArray(R.array.category_items);
        else {
            // One extra slot at index 0 holds the all-categories entry; for example, 5 cached
            // categories give 6 entries, with the cached ones at 1 to 5.
            categoryList = new String[bookCategoryList.size() + 1];
            // String.split drops trailing empty strings, so this entry splits to a single element
            // and its click takes the is_all branch.
            categoryList[0] = "全部,";
            int i = 1;
            for (BookCategory category : bookCategoryList) {
                categoryList[i] = category.name + "," + category.option_id;
                i++;
            }
        }
        MyCategoryAdapter categoryAdapter = new MyCategoryAdapter(getActivity(), Arrays.asList(categoryList));
        // The chip grid and the book grid each pass their column count (7 and 3) both to the grid
        // and to its GridDivider, along with two gaps converted from dp.
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mHeaderRecyclerview, categoryAdapter, 7);
        mHeaderRecyclerview.addItemDecoration(new GridDivider(DisplayUtils.dip2px(mContext, 4), DisplayUtils.dip2px(mContext, 10), 7));
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, 3);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(mContext, 8), DisplayUtils.dip2px(mContext, 15), 3));
        mRecylerView.setPadding(DisplayUtils.dip2px(mContext, 10),0,DisplayUtils.dip2px(mContext, 10),0);
        // The view is attached before the first request, and that request asks for all categories.
        mBookPresenter.setBookListView(this);
        mParams.is_all = IS_ALL;
        mBookPresenter.getNewBookList(mParams);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header views, so the header count is subtracted to index
                // mList.
                BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses mParams as showContent left it, with page already moved past
                // the last full page.
                mBookPresenter.getNewBookList(mParams);
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 in the current category, so showContent replaces the
                // list instead of appending to it.
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
            }
        });
        mAdapter.setLoadingViewBg(0);
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view; presenter callbacks that arrive later see null fields.
        unbinder.unbind();
        mBookPresenter.detachView();
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null)
            mEmptyLayout.hide();
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        dismissLoading();
        // On page 1, an empty response with nothing on screen shows the empty state (status 3) and
        // returns without touching the list or the page. Otherwise the old items are dropped and
        // the no-more-data flag is cleared so load-more works again.
        if (mParams.page == 1) {
            if (Utils.isEmptyList(result.result.data) && mList.size() <= 0) {
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(3);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(result.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // A short page marks the end and a full page moves page forward. For example, with num 12:
        // page 1 returns 12 items and page becomes 2; page 2 returns 5, so noMoreData is set and
        // page stays 2.
        if (result.result.data.size() < mParams.num) {
            mAdapter.noMoreData();
        } else {
            ++mParams.page;
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Overridable text and icon for the no-data state, used by showContent and showEmptyByCode.
     */
    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(R.string.empty_no_data_tip);
    }

    protected int getNoDataResId() {
        return R.mipmap.ic_no_data;
    }

    /**
     * Maps a presenter error code to an EmptyLayout status: -11282 gives status 3 with the no-data
     * text and icon, and every other code gives status 2.
     */
    public void showEmptyByCode(int code){
        int emptyStatus;
        if (code == -11282) {
            emptyStatus = 3;
            if (this.mEmptyLayout != null) {
                this.mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                this.mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        } else {
            emptyStatus = 2;
        }
        if (this.mEmptyLayout != null) {
            this.mEmptyLayout.setEmptyStatus(emptyStatus);
        }
    }

    @Override
    public void showError(int code, String msg) {
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // The empty or error layout replaces the grid only when nothing is loaded; if items are
        // shown, an error leaves them in place.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        }
    }

    /**
     * Renders the category strings in the header grid and switches the book query when one is
     * tapped; mCurPos tracks the highlighted chip.
     */
    class MyCategoryAdapter extends BaseQuickAdapter<String> {

        public MyCategoryAdapter(Context context) {
            super(context);
        }

        public MyCategoryAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder holder, final String item, final int position) {
            // split[0] is the label; split[1], when present, is the classify id.
            final String[] split = item.split(",");
            holder.setText(R.id.text, split[0]);
            // Only the chip at mCurPos gets the theme colour; the rest use a fixed grey.
            holder.setTextColor(R.id.text, position == mCurPos ? mContext.getResources().getColor(R.color.theme) : Color.parseColor("#999999"));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, "Name,42" sets classify_id to 42 and clears is_all, while an
                    // entry without an id clears classify_id and sets is_all back to IS_ALL.
                    if (split.length > 1) {
                        mParams.classify_id = split[1];
                        mParams.is_all = "";
                    } else {
                        mParams.classify_id = "";
                        mParams.is_all = IS_ALL;
                    }
                    // Page goes back to 1 so showContent replaces the list instead of appending to
                    // it.
                    mParams.page = 1;
                    // Emits ACTION_DESTORY on the lifecycle subject shared with the presenter
                    // before the new request is issued.
                    lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
                    mBookPresenter.getNewBookList(mParams);
                    // The highlight moves after the request is sent; notifyDataSetChanged rebinds
                    // every chip so all of them are recoloured.
                    mCurPos = position;
                    notifyDataSetChanged();
                    // Positions 0 to 11 each report their own classify string; a position above 11
                    // reports nothing.
                    switch (position) {
                        case 0:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201000));
                            break;
                        case 1:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201001));
                            break;
                        case 2:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201002));
                            break;
                        case 3:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201003));
                            break;
                        case 4:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201004));
                            break;
                        case 5:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201005));
                            break;
                        case 6:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201006));
                            break;
                        case 7:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201007));
                            break;
                        case 8:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201008));
                            break;
                        case 9:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201009));
                            break;
                        case 10:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201010));
                            break;
                        case 11:
                            AdPresenter.pVUVStatics(mContext.getString(R.string.classify_201011));
                            break;
                    }
                }
            });
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_new_category_layout;
        }

        /**
         * Index of the highlighted chip; it defaults to 0, which matches the initial
         * all-categories request.
         */
        int mCurPos;
    }
    
}
