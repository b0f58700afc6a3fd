/*
 * Shows a paged list of past topics: on start it asks BookListPresenter for the first page, and
 * the presenter reports back through showContent or showError, which fill the shared mList, drive
 * the empty layout and end the swipe refresh. mParams is the one page cursor shared by the first
 * load, retry and pull-to-refresh. Refresh resets it to page 1, and showContent moves it on after
 * each full page. Tapping a row opens TopicDetailActivity with that topic's name and id.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.home.adapter.TopicListAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 往期专题页
 */

public class TopicListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    BetterRecyclerView mRecylerView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Backing list handed to the adapter. It is changed only in showContent, and each change there
     * ends with notifyDataSetChanged.
     */
    List<BookInfo> mList = new ArrayList<>();
    TopicListAdapter mAdapter;
    /**
     * Built during field initialisation with the activity's lifecycle subject; it is given its
     * view later, in init.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);
    PageRequestParams mParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        // Binding must come before init, which uses the recycler view, the empty layout and the
        // swipe layout.
        ButterKnife.bind(this);
        init();
    }


    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    /**
     * Order matters here: the adapter must exist before initRecyclerView hands it to the recycler
     * view, and mParams must exist before the first getTopicList request.
     */
    protected void init() {
        setTitle("往期专题");
        mBookPresenter.setBookListView(this);
        mAdapter = new TopicListAdapter(this, mList);
        mAdapter.setNoMoreDataDesc("更多专题敬请期待");
        mParams = new PageRequestParams();
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getActivity(), 3.0F))
                .color(Color.parseColor("#F7F7F7"))
                .build());
        mBookPresenter.getTopicList(mParams);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                // Retry sends mParams as it stands, and the page only advances on success, so it
                // asks again for the page that failed.
                mBookPresenter.getTopicList(mParams);
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from the first page.
                mParams.page = 1;
                mBookPresenter.getTopicList(mParams);
            }
        });
        initRecyclerView();
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, 0);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header views, so the header count is subtracted to index
                // mList; with one header, position 1 maps to mList item 0.
                TopicDetailActivity.actionStart(getActivity(),
                        mList.get(position - mAdapter.getHeaderViewsCount()).special_name,
                        mList.get(position - mAdapter.getHeaderViewsCount()).id);
            }
        });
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
     * Get empty layout message if no data
     */
    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }

    /**
     * Get no data icon resource id
     */
    protected int getNoDataResId() {
        return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
    }

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, TopicListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> listBaseResult) {

        // On page 1 (first load or refresh) the new data replaces the list. An empty first page
        // with nothing already shown switches to the no-data state and returns early.
        if (mParams.page == 1) {
            if (Utils.isEmptyList(listBaseResult.result.data) && mList.size() <= 0) {
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(3);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }

            mList.clear();
            // Clears any earlier end-of-list state so that a refreshed list can page again.
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(listBaseResult.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // A page shorter than mParams.num is taken as the last one: the adapter is marked as
        // having no more data and the page is not advanced. A full page moves mParams.page on, so
        // the next request fetches the following page.
        if (listBaseResult.result.data.size() < mParams.num) {
            int num = 0;
            // total_num is read only when it is non-empty and all digits; otherwise num stays 0.
            // For example "12" gives 12 and "" gives 0, and both are under 20, so the end-of-list
            // text is cleared.
            if (!TextUtils.isEmpty(listBaseResult.result.total_num) && TextUtils.isDigitsOnly(listBaseResult.result.total_num)) {
                num = Integer.parseInt(listBaseResult.result.total_num);
            }
            if (num < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            mParams.page++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, String errMsg) {
        // The swipe refresh ends on every error. The error state is shown only when the list is
        // empty, so a failed refresh keeps the items already on screen.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errCode);
        }
    }

    public void showEmptyByCode(int errorCode) {
        int status;
        // Code -11282 gets status 3 with the no-data message and icon, the same status an empty
        // first page gets in showContent. Any other code gets status 2.
        if (errorCode == -11282) {
            status = 3;
            // 空数据
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        } else {
            status = 2;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }

}
