/*
 * Base fragment for a list with pull-down refresh and load-more paging. onCreateView inflates a
 * shared layout, binds its views and calls init. init connects retry, pull-down refresh and
 * load-more to the subclass's getContentAysnc, all sharing one mRequestParams. Results come back
 * through showContent, showError and showLoading. These update mList, the adapter, the empty
 * layout and the page counter. Refresh and retry reset the page to 1, and showContent advances it
 * only after a full page arrives.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseListFragment
 * 放置一个下拉刷新，上拉加载更多的列表
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
		IGenrialMvpView<BaseResult<List<T>>> {

	@BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
	public BetterRecyclerView mRecylerView;
	/**
	 * Built by provideAdapter in init; when it is null, no load-more listener is registered.
	 */
	protected BaseQuickAdapter<T> mAdapter;
	@BindView(R.id.empty_layout)
	public EmptyLayout mEmptyLayout;
	@BindView(R.id.swipe_refresh)
	public SwipeRefreshLayout mSwipeRefresh;

	//开放给外部使用,禁止直接在子类中新建一个对象
	public List<T> mList = new ArrayList<>();
	/**
	 * Shared by refresh, retry and load-more. page is reset to 1 by refresh and retry and advanced
	 * by showContent; num is the page size that results are compared against.
	 */
	protected PageRequestParams mRequestParams = new PageRequestParams();
	/**
	 * Pending posts are cleared in onDestroyView.
	 */
	protected Handler mHandler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv, container, false);
		// Binding must come before init, because init uses mEmptyLayout and mSwipeRefresh right
		// away.
		ButterKnife.bind(this, view);
		init();
		return view;
	}

	protected void init() {
		// The adapter is created first so that initRecyclerView and the load-more listener below
		// can use it.
		mAdapter = provideAdapter();
		mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
			@Override
			public void onRetry() {
				// Retry starts again from page 1, so showContent replaces the list instead of
				// appending to it.
				mRequestParams.page = 1;
				getContentAysnc(mRequestParams);
			}
		});
		
		SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRequestParams.page = 1;
				getContentAysnc(mRequestParams);
			}
		});
		// Subclasses can turn off pull-down through isSwipeRefreshEnable; the refresh listener is
		// still registered.
		mSwipeRefresh.setEnabled(isSwipeRefreshEnable());
		initRecyclerView();
		if (mAdapter != null && isLoadedMore()) {
			mAdapter.setRequestDataListener(new OnRequestDataListener() {
				@Override
				public void onLoadMore() {
					// Load-more does not reset the page, so it asks for the page number that
					// showContent last advanced to.
					getContentAysnc(mRequestParams);
				}
			});
		}
	}

	protected abstract BaseQuickAdapter provideAdapter();

	protected abstract void getContentAysnc(PageRequestParams requestParams);

	/*初始化列表.你也可以重写这个方法实现自己的RecyclerView初始化*/
	protected void initRecyclerView() {
		RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
	}

	@Override
	public void showContent(BaseResult<List<T>> v) {
		// Stamps the result with the page it was requested for.
		v.result.cur_page = mRequestParams.page;
		if (mRequestParams.page == 1) {//下拉刷新到最新的一页，数据为空
			// The empty state is shown whenever the first page is empty, after clearing any rows
			// already listed. It returns before the no-more flag is reset, leaving it alone.
			if (Utils.isEmptyList(v.result.data)) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
				if (mEmptyLayout != null) {
					mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
					mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
					mEmptyLayout.setEmptyStatus(3);
				}
				SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
				return;
			}
			// A non-empty first page replaces earlier rows and clears the no-more flag set by a
			// previous last page.
			mList.clear();
			mAdapter.setIsNoMoreData(false);
		}
		mList.addAll(v.result.data);
		if (mEmptyLayout != null) {
			mEmptyLayout.hide();
		}
		SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);

		// A page shorter than num is treated as the last one. For example, with num 20 and 7 rows
		// returned, noMoreData is set and page stays the same.
		if (v.result.data.size() < mRequestParams.num) {
			int totalCount = 0;
			// total_num is used only if it is all digits; otherwise totalCount stays 0, which is
			// under 20, so the footer text is cleared.
			if (!TextUtils.isEmpty(v.result.total_num)
					&& TextUtils.isDigitsOnly(v.result.total_num)) {
				totalCount = Integer.parseInt(v.result.total_num);
			}
			if (totalCount < 20) {
				//数据小于20条数据的清空下底部的统计提示
				mAdapter.setNoMoreDataDesc("");
			}

			mAdapter.noMoreData();
		} else {//数据量与当前请求的数量相同，还有下一页的数据
			// A full page means more may follow. For example, page 1 with 20 of 20 rows becomes
			// page 2 for the next load-more.
			mRequestParams.page++;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void showError(int code, String message) {
		SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
		// The empty or error state replaces the list only when no rows are shown; rows already
		// loaded stay visible.
		if (Utils.isEmptyList(mList)) {
			showEmptyByCode(code);
		}
	}

	@Override
	public void showLoading(String message) {
		mEmptyLayout.setEmptyStatus(1);
	}

	@Override
	public void dismissLoading() {
		if (mEmptyLayout != null) {
			mEmptyLayout.hide();
		}
	}

	public void showEmptyByCode(int errorCode) {
		int code = 2;
		// Code -11282 shows the no-data state 3 with its message and icon; any other code shows
		// state 2.
		if (errorCode == -11282) {
			code = 3;
			if (mEmptyLayout != null) {
				mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
				mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
			}
		}
		if (mEmptyLayout != null) {
			mEmptyLayout.setEmptyStatus(code);
		}
	}

	protected CharSequence getNoDataMsg() {
		return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
	}

	protected int getNoDataResId() {
		return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
	}

	protected boolean isSwipeRefreshEnable() {
		return true;
	}

	protected boolean isLoadedMore() {
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending posts so they don't run against views after the view is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (mSwipeRefresh != null) {
			mSwipeRefresh.setRefreshing(false);
		}
	}

}
