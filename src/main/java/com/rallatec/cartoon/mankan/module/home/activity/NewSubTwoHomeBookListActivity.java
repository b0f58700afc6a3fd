/*
 * Shows a paged, pull-to-refresh list of books filtered by string parameters from the launching
 * intent, and opens a book's detail screen on tap. onCreate copies the extras into one
 * BookListReqParams, wires the adapter, empty layout and swipe refresh, then sends the first
 * request through BookListPresenter. Replies come back through the IGenrialMvpView callbacks
 * showContent and showError. The page field of those params is the shared paging state: refresh,
 * retry and shelf events set it to 1, and showContent advances it after each full page.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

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
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 作品列表
 */

public class NewSubTwoHomeBookListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    /**
     * Intent extra keys written by the actionStart overloads and read back by parseIntent, so both
     * sides must use these same constants.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CLASSIFY_ID = "classify_id";
    public static final String EXTRA_IS_ENCLUSIVE = "is_exclusive";
    public static final String IS_EXCLUSIVE = "1";
    public static final String EXTRA_CLASSS = "classs";
    public static final String EXTRA_LOAD_STATUS = "load_status";
    public static final String EXTRA_TYPES = "types";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_IS_PAY = "is_pay";

    /**
     * Views filled in by ButterKnife.bind in onCreate from layout_common_refresh_rv; they stay
     * null until that call.
     */
    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    BetterRecyclerView mRecylerView;

    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    String mTitle;

    /**
     * Request parameters reused by every request; after parseIntent the only field this activity
     * changes is page, which is reset to 1 for a fresh load and advanced by showContent.
     */
    BookListReqParams mParams = new BookListReqParams();
    /**
     * Rows shown so far, passed to the adapter at construction; item clicks index into it, and
     * showContent clears or extends it before calling notifyDataSetChanged.
     */
    List<BookInfo> mList = new ArrayList<>();

    NewCommonBookAdapter mAdapter;
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and parseIntent must run before init
        // because init uses mTitle and sends the first request with mParams.
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        ButterKnife.bind(this);
        parseIntent();
        init();
        // Registered last, so a ShelfEvent cannot trigger a reload before the adapter and views
        // exist.
        EventBus.getDefault().register(this);
    }


    private void parseIntent() {
        // getStringExtra returns null for any extra the launcher did not put, so each actionStart
        // overload leaves some of these params null.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mParams.is_exclusive = getIntent().getStringExtra(EXTRA_IS_ENCLUSIVE);
        mParams.classify_id = getIntent().getStringExtra(EXTRA_CLASSIFY_ID);
        mParams.classs = getIntent().getStringExtra(EXTRA_CLASSS);
        mParams.count = getIntent().getStringExtra(EXTRA_COUNT);
        mParams.types = getIntent().getStringExtra(EXTRA_TYPES);
        mParams.load_status = getIntent().getStringExtra(EXTRA_LOAD_STATUS);
        mParams.is_pay = getIntent().getStringExtra(EXTRA_IS_PAY);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {
        // Checks for null in case the view is not bound; hiding the empty layout reveals the list
        // beneath it.
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }


    protected void init() {
        setTitle(mTitle);
        mBookPresenter.setBookListView(this);
        mAdapter = new NewCommonBookAdapter(this, mList, lifeCyclerSubject);
        BookUtils.addEmptyHeader(getActivity(), mAdapter, DisplayUtils.dip2px(getActivity(), 10));
        // A transparent 10dp divider works as spacing between the rows.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(DisplayUtils.dip2px(getActivity(), 10))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent))
                .build());
        // Load-more sends the params unchanged, so it fetches whichever page showContent last
        // advanced to.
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
                // Retry and pull-to-refresh both restart at page 1, so showContent clears the old
                // rows before adding the reply.
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
            }
        });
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
                // Adapter positions count header rows, so the header count is subtracted to index
                // mList; with one header, position 1 opens mList.get(0).
                BookDetailActivity.actionStart(getActivity(), mList.get((int) (position - mAdapter.getHeaderViewsCount())).book_id);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter and unregisters from EventBus, undoing the two
        // links made in init and onCreate.
        mBookPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        // Only shelf event codes 3 and 9 reload the list, starting again at page 1. All other
        // codes are ignored.
        switch (event.code) {
            case 3:
            case 9:
                mParams.page = 1;
                mBookPresenter.getNewBookList(mParams);
                break;
        }
    }

    /**
     * Handles a successful reply. A page-1 reply with no rows, while the list is also empty, shows
     * the no-data state (status 3) and stops. Otherwise a page-1 reply replaces the rows and
     * clears the no-more-data flag, a later page appends, and the refresh spinner is stopped.
     */
    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {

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
            // total_num only counts when it is non-empty and all digits; otherwise it stays 0.
            // Below 20, for example "15", "" or "12a", the no-more-data text is blanked before
            // noMoreData marks the end of paging.
            int totalNum = 0;
            if (!TextUtils.isEmpty(result.result.total_num) && TextUtils.isDigitsOnly(result.result.total_num)) {
                totalNum = Integer.parseInt(result.result.total_num);
            }
            if (totalNum < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            // A page with at least num rows means more may remain, so page moves on for the next
            // load-more; for example, if num were 20, 20 rows would take page from 1 to 2.
            mParams.page += 1;
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void showError(int code, String msg) {
        // The empty layout is hidden first, and the error state is shown again only when no rows
        // are loaded, so a failed refresh or load-more keeps the existing rows visible.
        dismissLoading();
        //结束刷新
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        //没数据
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        }
    }

    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    public void showEmptyByCode(int code) {
        // Every error code maps to status 2 except -11282. That code gets status 3 with the
        // no-data message and icon, the same state showContent uses for an empty first page; for
        // example, code 500 gives status 2.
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
        return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
    }

    protected CharSequence getNoDataMsg() {
        // Resolves the string through the Xutils context rather than through this activity.
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }

    /**
     * Launches with only the title, classify id and exclusive flag, so the other params arrive as
     * null.
     */
    public static void actionStart(Context context, String title, String classifyId, String isExclusive) {

        Intent intent = new Intent(context, NewSubTwoHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CLASSIFY_ID, classifyId);
        intent.putExtra(EXTRA_IS_ENCLUSIVE, isExclusive);
        context.startActivity(intent);
    }


    public static void actionStart(Context context, String title, String classifyId, String classs, String load_status, String types, String count) {
        // Delegates with an empty is_pay, so on this path is_pay is "" rather than null.
        actionStart(context, title, classifyId, classs, load_status, types, count, "");
    }

    /**
     * Puts every extra except is_exclusive, which parseIntent then reads as null.
     */
    public static void actionStart(Context context, String title, String classifyId, String classs, String load_status, String types,
                                   String count, String is_Pay) {

        Intent intent = new Intent(context, NewSubTwoHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CLASSIFY_ID, classifyId);

        intent.putExtra(EXTRA_CLASSS, classs);
        intent.putExtra(EXTRA_LOAD_STATUS, load_status);
        intent.putExtra(EXTRA_TYPES, types);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_IS_PAY, is_Pay);

        context.startActivity(intent);
    }

}
