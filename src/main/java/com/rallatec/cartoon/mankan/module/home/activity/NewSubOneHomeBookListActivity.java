/*
 * Shows a paged list of books that the presenter loads with mParams, whose page field is the
 * shared cursor. Refresh, retry and shelf events reset it to 1, and showContent advances it after
 * each full page. Replies arrive in showContent or showError, which fill mList (the list the
 * adapter renders) and switch between the list and the empty layout. onCreate binds the views and
 * reads the intent before init, because init sends the first request. It registers for EventBus
 * last, and onDestroy detaches the presenter and unregisters.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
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
 * @Description 作品列表（首页模块的"更多"，按 classify_id 筛选）
 */
public class NewSubOneHomeBookListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CLASSIFY_ID = "classify_id";

    BetterRecyclerView mRecylerView;
    EmptyLayout mEmptyLayout;
    SwipeRefreshLayout mSwipeRefresh;

    String mTitle;

    /**
     * Request state for every load: classify_id from the intent and the page cursor; showContent
     * compares each reply's size with its num.
     */
    BookListReqParams mParams = new BookListReqParams();
    /**
     * This same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    List<BookInfo> mList = new ArrayList<>();

    NewCommonBookAdapter mAdapter;
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up right after setContentView, since init uses them at once.
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        mRecylerView = (BetterRecyclerView) findViewById(com.rallatec.cartoon.mankan.R.id.recyler_view);
        mEmptyLayout = (EmptyLayout) findViewById(com.rallatec.cartoon.mankan.R.id.empty_layout);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(com.rallatec.cartoon.mankan.R.id.swipe_refresh);
        // The intent must be read before init, because init's first request carries
        // mParams.classify_id.
        parseIntent();
        init();
        // Registering after init means a ShelfEvent only reaches a presenter that already has this
        // view set.
        EventBus.getDefault().register(this);
    }

    private void parseIntent() {
        // A missing extra leaves the title or classify_id null.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mParams.classify_id = getIntent().getStringExtra(EXTRA_CLASSIFY_ID);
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

    /**
     * getBookList sends classify_id "22" to the look_nice list and every other id to book_lists.
     */
    protected void init() {
        setTitle(mTitle);
        mBookPresenter.setBookListView(this);
        mAdapter = new NewCommonBookAdapter(this, mList, lifeCyclerSubject);
        // Adds a 10 dp spacer header from BookUtils; clicked positions count header views, which
        // is why onItemClick subtracts getHeaderViewsCount.
        BookUtils.addEmptyHeader(getActivity(), mAdapter, DisplayUtils.dip2px(getActivity(), 10));
        // Transparent 10 dp dividers space the books without a visible line.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).size(DisplayUtils.dip2px(getActivity(), 10))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent))
                .build());
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Load more sends page unchanged, because showContent already advanced it after
                // the last full page, so this fetches the next one.
                mBookPresenter.getBookList(mParams);
            }
        });
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                // Retry restarts at page 1, so showContent replaces the list rather than
                // appending.
                mParams.page = 1;
                mBookPresenter.getBookList(mParams);
            }
        });
        // The first request uses whatever page the params start with.
        mBookPresenter.getBookList(mParams);

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh also resets to page 1 so the reply replaces what is shown.
                mParams.page = 1;
                mBookPresenter.getBookList(mParams);
            }
        });
        initRecyclerView();

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position includes header views; e.g. with one header, tapping position 1 opens
                // mList.get(0).
                BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the presenter and EventBus no longer call back into the destroyed activity's
        // views.
        mBookPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        // Only shelf codes 3 and 9 reload from page 1; other codes are ignored.
        switch (event.code) {
            case 3:
            case 9:
                mParams.page = 1;
                mBookPresenter.getBookList(mParams);
                break;
        }
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        if (mParams.page == 1) {
            // An empty first page with nothing shown yet gives the no-data state (status 3) and
            // returns. If books are already shown, it falls through: the list is cleared, nothing
            // is added, and paging ends with noMoreData.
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
            // A fresh first page re-enables load more after an earlier noMoreData.
            mAdapter.setIsNoMoreData(false);
        }

        mList.addAll(result.result.data);

        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);

        //设置加载更多
        if (result.result.data.size() < mParams.num) {
            int totalNum = 0;
            // total_num counts only when it is all digits; otherwise it stays 0. Under 20 books in
            // all, the end-of-list text is blanked: e.g. "12" or "abc" blank it, while "35" keeps
            // the adapter's own text.
            if (!TextUtils.isEmpty(result.result.total_num) && TextUtils.isDigitsOnly(result.result.total_num)) {
                totalNum = Integer.parseInt(result.result.total_num);
            }
            if (totalNum < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            // A full page moves the cursor, e.g. from 1 to 2, so the next onLoadMore asks for page
            // 2.
            mParams.page += 1;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String msg) {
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
        // Status 2 for any error code. -11282 gives status 3 and also sets the no-data message and
        // icon first.
        int type = 2;
        if (code == -11282) {
            type = 3;
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(type);
        }
    }

    /**
     * Overridable; read whenever the no-data state is shown, by showContent and showEmptyByCode.
     */
    protected int getNoDataResId() {
        return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
    }

    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }

    /**
     * Puts the title and classify id under the keys parseIntent reads back.
     */
    public static void actionStart(Context context, String title, String classifyId) {
        Intent intent = new Intent(context, NewSubOneHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CLASSIFY_ID, classifyId);
        context.startActivity(intent);
    }
}
