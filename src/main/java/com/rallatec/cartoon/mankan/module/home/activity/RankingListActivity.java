/*
 * Shows a ranking list of books with tab buttons in two rows; picking a tab rewrites the request
 * parameters and reloads the list from page 1. init connects refresh, retry and load-more to one
 * shared BookListReqParams, tags each tab view with a position, and ends by selecting position 0.
 * Replies arrive through showContent and showError, which page and display rows using page in
 * mParams as the shared paging state. Only the first request uses the intent extras; every tab
 * click overwrites classs, types, load_status and sex.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Ranking Activity
 */

public class RankingListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    /**
     * Intent keys read by parseIntent for the first request; tab clicks later overwrite the
     * matching params.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CLASSS = "classs";
    public static final String EXTRA_LOAD_STATUS = "load_status";
    public static final String EXTRA_TYPES = "types";
    public static final String EXTRA_SEX = "sex";

    @BindView(R.id.recyler_view)
    BetterRecyclerView mRecylerView;

    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Tab rows: init tags top children 0, 1, 2 and so on, and bottom children 5, 6 and so on, so
     * each tab maps to one processClick branch.
     */
    @BindView(R.id.top_container)
    LinearLayout mTopContainer;
    @BindView(R.id.bottom_container)
    LinearLayout mBottomContainer;
    private String mTitle;

    BookListReqParams mParams = new BookListReqParams();
    List<BookInfo> mList = new ArrayList<>();

    NewCommonBookAdapter mAdapter;
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and views bound before parseIntent and init, which use mTitle, mParams
        // and the bound views.
        setContentView(R.layout.activity_rankinglist_layout);
        ButterKnife.bind(this);
        parseIntent();
        init();
    }

    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    private void init() {
        setTitle(mTitle);
        mBookPresenter.setBookListView(this);
        mAdapter = new NewCommonBookAdapter(this, mList, lifeCyclerSubject);
        // Turns on ranking mode in the shared book adapter; the rest of the setup matches the
        // general book list.
        mAdapter.setShowRanking(true);
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(DisplayUtils.dip2px(getActivity(), 10))
                .color(getResources().getColor(R.color.transparent))
                .build());
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mBookPresenter.getNewBookList(mParams);
            }
        });
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
            }
        });
        // This request uses the intent params; processClick(0) at the end of init resets them and
        // sends a second request for the first tab.
        mBookPresenter.getNewBookList(mParams);

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
            }
        });
        initRecyclerView();

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts the header rows so the adapter position indexes mList.
                BookDetailActivity.actionStart(getActivity(), mList.get((int) (position - mAdapter.getHeaderViewsCount())).book_id);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Each child's tag is its tab position, read back by the click listener and by
        // highlightTab; the tags are boxed Integers, which is why they are cast to int.
        for (int i = 0; i < mTopContainer.getChildCount(); i++) {
            mTopContainer.getChildAt(i).setTag(i);
            mTopContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processClick((int) v.getTag());
                }
            });
        }
        for (int i = 0; i < mBottomContainer.getChildCount(); i++) {
            // Bottom tags start at 5, so the first bottom child is position 5 (sex "1") and the
            // second is position 6 (sex "2").
            mBottomContainer.getChildAt(i).setTag(i + 5);
            mBottomContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processClick((int) v.getTag());
                }
            });
        }

        // Selects the first tab: it is highlighted, classs becomes "d" with empty load_status and
        // sex, and the list reloads.
        processClick(0);
    }

    /**
     * Paints every tab grey, then paints the tab whose tag equals position in the theme colour.
     * Every child of both rows must be a TextView or the cast fails, and a position that matches
     * no tag leaves all tabs grey.
     */
    private void highlightTab(int position) {
        int i = 0;
        for (; i < mTopContainer.getChildCount(); i++) {
            ((TextView) mTopContainer.getChildAt(i)).setTextColor(Color.parseColor("#999999"));
            if (position == (int) mTopContainer.getChildAt(i).getTag()) {
                ((TextView) mTopContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme));
            }
        }
        for (i = 0; i < mBottomContainer.getChildCount(); i++) {
            ((TextView) mBottomContainer.getChildAt(i)).setTextColor(Color.parseColor("#999999"));
            if (position == (int) mBottomContainer.getChildAt(i).getTag()) {
                ((TextView) mBottomContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme));
            }
        }
    }

    /**
     * Starts from types "t", page 1 and an empty sex; each position then sets classs and
     * load_status and reports its own statistics string, and positions 5 and 6 also set sex. A
     * position outside 0 to 6 keeps the previous classs and load_status. For example, position 2
     * sends classs "", load_status "1" and types "t".
     */
    private void processClick(int position) {
        highlightTab(position);

        mParams.types = "t";
        mParams.page = 1;
        mParams.sex = "";

        if (position == 0) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010101));
            mParams.classs = "d";
            mParams.load_status = "";
        } else if (position == 1) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010102));
            mParams.classs = "n";
            mParams.load_status = "0";
        } else if (position == 2) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010103));
            mParams.classs = "";
            mParams.load_status = "1";
        } else if (position == 3) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010104));
            mParams.classs = "x";
            mParams.load_status = "";
        } else if (position == 4) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010105));
            mParams.classs = "s";
            mParams.load_status = "";
        } else if (position == 5) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010106));
            mParams.classs = "d";
            mParams.types = "t";
            mParams.sex = "1";
            mParams.load_status = "";
        } else if (position == 6) {
            AdPresenter.pVUVStatics(getString(R.string.ranking_4010107));
            mParams.classs = "d";
            mParams.types = "t";
            mParams.sex = "2";
            mParams.load_status = "";
        }
        //unsubscribe
        lifeCyclerSubject.onNext(ACTION_DESTORY);
        // The list is emptied and redrawn before the new request, and page is already 1, so
        // showContent treats the reply as a fresh first page instead of appending to the old tab's
        // rows.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mBookPresenter.getNewBookList(mParams);
    }

    private void parseIntent() {
        // Missing extras come back as null from getStringExtra; processClick(0) overwrites classs,
        // types, load_status and sex during init.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mParams.classs = getIntent().getStringExtra(EXTRA_CLASSS);
        mParams.types = getIntent().getStringExtra(EXTRA_TYPES);
        mParams.load_status = getIntent().getStringExtra(EXTRA_LOAD_STATUS);
        mParams.sex = getIntent().getStringExtra(EXTRA_SEX);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }


    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        // A page-1 reply with no rows, while the list is also empty, shows status 3 and stops; any
        // other page-1 reply replaces the rows, and later pages append. The adapter's no-more-data
        // text is never changed here.
        if (mParams.page == 1) {
            if (Utils.isEmptyList(result.result.data) && mList.size() <= 0) {
                //显示空数据页面
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(3);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            //清空数据
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(result.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        //设置加载更多
        if (result.result.data.size() < mParams.num) {
            // A reply shorter than num ends paging and keeps page as it is, while a full one moves
            // page on; for example, if num were 20, 20 rows would move page from 1 to 2, while 8
            // rows would call noMoreData.
            mAdapter.noMoreData();
        } else {
            mParams.page += 1;
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Stops the refresh spinner; the error state is shown only while no rows are loaded, so a
     * failed load-more keeps the current rows.
     */
    @Override
    public void showError(int code, String msg) {
        //结束刷新
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        //没数据
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        }
    }


    public void showEmptyByCode(int code) {
        // Every code maps to status 2 except -11282, which gets status 3 with the no-data text and
        // icon, matching an empty first page.
        int type = 2;
        switch (code) {
            case -11282:
                type = 3;
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                }
                break;
            default:

                break;
        }

        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(type);
        }
    }


    protected int getNoDataResId() {
        return R.mipmap.ic_no_data;
    }

    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(R.string.empty_no_data_tip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the presenter once it is destroyed.
        mBookPresenter.detachView();
    }
}
