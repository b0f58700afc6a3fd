/*
 * Shows a three-column grid of books for one sub-category and reloads it when the parent changes
 * the category or load status. The classify id from newInstance goes into a shared
 * BookListReqParams in onCreate. updateViews and the IItemChangedListener callbacks each edit that
 * object and send it through getContentAysnc to the presenter's cached book-list call. The
 * presenter is detached in onDestroy, and any refresh spinner is stopped when the view is torn
 * down or hidden.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SubHomeCateAdapter;

/**
 * 二级分类子页面
 */
public class SubHomeCateFragment extends BaseListFragment<BookInfo> implements IItemChangedListener, OnRecyclerViewItemClickListener {

    // 分类ID参数
    public static final String EXTRA_CLASSIFY_ID_PARAMS = "classify_id";

    /**
     * Bound to the fragment's lifecycle subject at construction, and given this view in onCreate.
     */
    private BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);
    private String mClassifyId;
    private boolean isFirst;

    public static SubHomeCateFragment newInstance(String classifyId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CLASSIFY_ID_PARAMS, classifyId);
        SubHomeCateFragment fragment = new SubHomeCateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArgument();
        // 关联presenter
        mPresenter.setBookListView(this);
        // Created once here; the change callbacks then edit this same object instead of building a
        // new request.
        mRequestParams = new BookListReqParams();
        ((BookListReqParams) mRequestParams).classify_id = mClassifyId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void parseArgument() {
        if (getArguments() == null) {
            return;
        }

        mClassifyId = getArguments().getString(EXTRA_CLASSIFY_ID_PARAMS);
    }

    @Override
    protected void initRecyclerView() {
        // Three columns, with divider spacing of 10dp and 19dp for the same span count.
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, 3);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 19), 3));
    }

    @Override
    public void onDestroyView() {
        // Stops a running spinner before the base view teardown, so it does not stay active once
        // the view is gone.
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        super.onDestroyView();
    }

    //    完全退出页面后调用的方法
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached only after the base onDestroy has run.
        mPresenter.detachView();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The base view setup runs first, then the first page is requested with the current
        // parameters.
        getContentAysnc(mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new SubHomeCateAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }


    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        BookListReqParams params = (BookListReqParams) requestParams;
        String cacheKey = "category" + params.classify_id + params.load_status;
        // Uses the presenter's cached variant with null as the second argument; cacheKey is not
        // passed along.
        mPresenter.getBookListWithCache(params, null);
    }

    /**
     * 设置用户可见时触发，不可见时结束未完成的刷新
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only a hide ends the refresh; becoming visible does not start a new fetch here.
        if (!isVisibleToUser && mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            // 如果刷新未结束，需要手动结束
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void ontLoadStatusChanged(String load_status) {
        ((BookListReqParams) mRequestParams).load_status = load_status;
        // A new load status starts paging again from the first page of the same category.
        mRequestParams.page = 1;
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onClassifyIdChanged(String classify_id) {
        ((BookListReqParams) mRequestParams).classify_id = classify_id;
        // A category change also clears any load status filter, so the new category is fetched
        // unfiltered from page 1.
        mRequestParams.page = 1;
        ((BookListReqParams) mRequestParams).load_status = "";
        // 发起请求
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts header views from the adapter position; this adapter adds none here, so the
        // position is used as is.
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
