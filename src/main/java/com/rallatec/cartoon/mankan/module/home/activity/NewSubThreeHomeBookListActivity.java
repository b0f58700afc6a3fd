/*
 * Shows one unpaged list of books from getCustomBookList. Every load (the first, retry, pull to
 * refresh, and shelf events 3 and 9) sends the same mParams and replaces mList whole. Replies
 * arrive in showContent or showError, which fill mList (the list the adapter renders) and switch
 * between the list and the empty layout. onCreate finds the views before init, which needs them
 * and sends the first request. EventBus registration follows init, and onDestroy undoes it along
 * with the presenter's detach.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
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
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定制漫画列表（个性推荐的"更多"，按用户的标签）
 */
public class NewSubThreeHomeBookListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    public static final String EXTRA_TITLE = "title";

    BetterRecyclerView mRecylerView;
    SwipeRefreshLayout mSwipeRefresh;
    EmptyLayout mEmptyLayout;

    NewCommonBookAdapter mAdapter;
    /**
     * The adapter holds this same instance; it is cleared and refilled in place.
     */
    List<BookInfo> mList = new ArrayList<>();
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);
    String mTitle;
    /**
     * One unpaged request; __flush_cache "1" so a change of the user's tags shows at once.
     */
    final BaseRequestParams mParams = new BaseRequestParams();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before init, which uses them at once.
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        mRecylerView = (BetterRecyclerView) findViewById(com.rallatec.cartoon.mankan.R.id.recyler_view);
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(com.rallatec.cartoon.mankan.R.id.swipe_refresh);
        mEmptyLayout = (EmptyLayout) findViewById(com.rallatec.cartoon.mankan.R.id.empty_layout);
        // A missing extra leaves the title null.
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    public void showLoading(String pageState) {

    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    protected void init() {
        setTitle(mTitle);
        mBookPresenter.setBookListView(this);
        mAdapter = new NewCommonBookAdapter(this, mList, lifeCyclerSubject);
        // Set before the first request, and never changed afterwards, so every call carries it.
        mParams.__flush_cache = "1";
        // Adds a 10 dp spacer header; clicked positions count header views, so onItemClick
        // subtracts getHeaderViewsCount.
        BookUtils.addEmptyHeader(getActivity(), mAdapter, DisplayUtils.dip2px(getActivity(), 10));
        // Transparent 10 dp dividers space the books without a visible line.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getActivity(), 10))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent))
                .build());
        // No page or cursor is touched anywhere, so every request asks for the same whole list.
        mBookPresenter.getCustomBookList(mParams);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                // Retry repeats the identical request; the reply replaces mList in showContent.
                mBookPresenter.getCustomBookList(mParams);
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs no reset, since the params never change between calls.
                mBookPresenter.getCustomBookList(mParams);
            }
        });
        // No load-more listener is set; the whole list arrives at once and showContent adds the
        // end-of-list footer.
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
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

    /**
     * 书籍变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        // Only codes 3 and 9 reload; any other shelf event is ignored.
        if (event.code == 3 || event.code == 9) {
            mBookPresenter.getCustomBookList(mParams);
        }
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        // An empty reply clears books already shown and reuses showEmptyByCode with -11282, which
        // sets status 3 and the no-data text and icon.
        if (Utils.isEmptyList(result.result.data)) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
            showEmptyByCode(-11282);
            return;
        }
        mList.clear();
        mList.addAll(result.result.data);
        // The end-of-list footer is added after every non-empty reply.
        BookUtils.addBookListFooter(getActivity(), mAdapter);
        mAdapter.notifyDataSetChanged();
        // Hides the empty layout in case an earlier error or empty reply left it showing.
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
    }

    @Override
    public void showError(int errorType, String error) {
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // Books already shown stay on error; only an empty list switches to the error state.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errorType);
        }
    }

    public void showEmptyByCode(int code) {
        // Status 2 for any error code; -11282 gives 3 along with the no-data message and icon.
        int resultCode = 2;
        if (code == -11282) {
            resultCode = 3;
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(com.rallatec.cartoon.mankan.R.mipmap.ic_no_data);
            }
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(resultCode);
        }
    }

    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }

    /**
     * Puts the title under the key onCreate reads back.
     */
    public static void actionStart(Context context, String title) {
        Intent intent = new Intent(context, NewSubThreeHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
