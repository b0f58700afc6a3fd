/*
 * Loads a free-book list through BookListPresenter.getFreeBookList and shows it in a
 * pull-to-refresh RecyclerView with a spacer header, a footer and an empty layout. The first load,
 * retry, pull-to-refresh and ShelfEvent codes 3 or 9 all resend the same params object, and each
 * successful response replaces mList. The presenter answers through showContent or showError; both
 * end the refresh spinner, and showEmptyByCode chooses the empty-layout state.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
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
 * 免费书籍列表
 */
public class NewSubFourHomeBookListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>>{

    public static final String EXTRA_TITLE = "title";
    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    BetterRecyclerView mRecylerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    NewCommonBookAdapter mAdapter;
    List<BookInfo> mList = new ArrayList<>();
    /**
     * Tied to lifecyclerSubject; its view is attached in init and detached in onDestroy.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);
    String mTitle;
    /**
     * A single params object shared by every request; init sets __flush_cache to "1" before the
     * first call.
     */
    final BaseRequestParams mParams = new BaseRequestParams();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        ButterKnife.bind(this);
        // Must run before init, because init sets the title from mTitle.
        parseIntent();
        init();
        // Registered last, so ShelfEvents posted before this point are not received.
        EventBus.getDefault().register(this);
    }

    private void parseIntent() {
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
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
        mAdapter = new NewCommonBookAdapter(this, mList,lifeCyclerSubject);
        mParams.__flush_cache = "1";
        // This header is counted by getHeaderViewsCount, which offsets click positions.
        BookUtils.addEmptyHeader(getActivity(), mAdapter, DisplayUtils.dip2px(getActivity(), 10));
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getActivity(), 10))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent))
                .build());
        mBookPresenter.getFreeBookList(mParams);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // showLoading is empty here, so a retry shows no loading state of its own.
                showLoading(null);
                mBookPresenter.getFreeBookList(mParams);
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBookPresenter.getFreeBookList(mParams);
            }
        });
        initRecyclerView();
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts the header count to map the adapter position to mList; with one
                // header, position 1 is mList index 0.
                BookDetailActivity.actionStart(getActivity(),mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBookPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 书籍变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        int code = event.code;
        // Only codes 3 and 9 reload the list; other codes are ignored.
        if (code == 3 || code == 9) {
             mBookPresenter.getFreeBookList(mParams);
        }
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        // On empty data mList is not cleared, so earlier items stay in the adapter while the
        // no-data state (-11282) is shown.
        if (Utils.isEmptyList(result.result.data)) {
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
            showEmptyByCode(-11282);
            return;
        }
        mList.clear();
        mList.addAll(result.result.data);
        BookUtils.addBookListFooter(getActivity(), mAdapter);
        mAdapter.notifyDataSetChanged();
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
    }

    @Override
    public void showError(int errorType, String error) {
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // After a failed refresh, items already loaded stay visible; the error state appears only
        // when the list is empty.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errorType);
        }
    }

    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    /**
     * Code -11282 gives status 3 with the no-data message and icon; any other code gives status 2.
     * For example, showError(1, ...) with an empty list sets status 2.
     */
    public void showEmptyByCode(int code){
        int resultCode = 2;
        if(code == -11282){
            resultCode = 3;
            if(mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        }
        if(mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(resultCode);
        }
    }


    /**
     * Overridable hook for the no-data text used by showEmptyByCode.
     */
    protected CharSequence getNoDataMsg(){
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }

    public static void actionStart(Context context, final String title) {
        Intent intent = new Intent(context, NewSubFourHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Overridable hook for the no-data icon used by showEmptyByCode.
     */
    protected int getNoDataResId(){
        return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
    }
}
