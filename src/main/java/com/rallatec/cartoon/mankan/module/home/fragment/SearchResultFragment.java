/*
 * Shows search results as a paged book list and reloads it whenever the host SearchActivity
 * reports a new keyword, tag, history or suggestion click. Each of those entry points goes through
 * startSearch, which resets to page 1, shows loading and asks the presenter for books filtered by
 * mKeyWord with is_search set. The presenter hands each page back to showContent, which replaces
 * the list on page 1, appends on later pages, and then either advances mRequestParams.page or
 * marks the list as finished. Certain ShelfEvent codes reload the current keyword from page 1, and
 * tapping a row opens the book's detail screen.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>描述： 搜索结果列表界面</p>
 */
public class SearchResultFragment extends BaseListFragment<BookInfo>
        implements SearchActivity.CallBack, OnRecyclerViewItemClickListener {

    /**
     * Built with lifeCyclerSubject; it is attached to this view in onCreate and detached in
     * onDestroy.
     */
    BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);

    /**
     * Latest search term, null until the first search; used as book_title in requests, passed to
     * the adapter for rows and quoted in the no-data message.
     */
    String mKeyWord;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setBookListView(this);
        // Must be a BookListReqParams, because getContentAysnc casts mRequestParams to that type.
        mRequestParams = new BookListReqParams();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The search callback is only registered when hosted by SearchActivity; in any other host
        // no search entry point reaches this fragment.
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setCallBack(this);
        }
        // Paired with the unregister in onDestroy, so events keep arriving while the view is torn
        // down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
                getActivity())
                .size(DisplayUtils.dip2px(getContext(),10)).color(getResources().getColor(R.color.transparent)).build());
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result){
        // The keyword goes to the adapter before any rows are refreshed below.
        if (!TextUtils.isEmpty(mKeyWord)) {
            ((NewCommonBookAdapter)mAdapter).setKeyWord(mKeyWord);
        }
        // Page 1 means a fresh search or a reload, so old rows are replaced rather than extended.
        if (mRequestParams.page == 1) {
            // The empty layout is shown whenever the first page is empty. Rows still listed from
            // an earlier search are cleared first.
            if (Utils.isEmptyList(result.result.data)) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                mEmptyLayout.setEmptyStatus(3);
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            } else {
                mList.clear();
                mAdapter.setIsNoMoreData(false);
            }
        }
        mList.addAll(result.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // Example: on page 3 with total_page 3 the list is closed; on page 1 of 3 the next request
        // asks for cur_page + 1.
        if (mRequestParams.page >= result.result.total_page) {
            int nor = 0;
            // An empty or non-numeric total_num leaves nor at 0, which also hides the no-more-data
            // text.
            if (!TextUtils.isEmpty(result.result.total_num) && TextUtils.isDigitsOnly(result.result.total_num)) {
               nor = Integer.parseInt(result.result.total_num);
            }
            //总条数不足20时，隐藏没有更多的提示文字
            if (nor < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            // The next page number comes from the server's cur_page, and the pre-increment also
            // changes the value stored in result.
            mRequestParams.page = ++result.result.cur_page;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getNoDataResId() {
        return 0;
    }


    @Override
    protected BaseQuickAdapter provideAdapter() {
        // Must be a NewCommonBookAdapter, because showContent casts mAdapter to it.
        mAdapter = new NewCommonBookAdapter(getActivity(),mList,lifeCyclerSubject);
        mAdapter.setOnItemClickListener(this);
        // This adds a header row, so adapter positions are one or more ahead of mList indexes.
        BookUtils.addEmptyHeader(getActivity(),mAdapter, DisplayUtils.dip2px(getActivity(),10));
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        ((BookListReqParams)mRequestParams).book_title = mKeyWord;
        ((BookListReqParams)mRequestParams).is_search = "1";
        mPresenter.getBookList(mRequestParams);
    }

    @Override
    public void doSearch(String searchWord) {
        startSearch(searchWord);

    }

    private void startSearch(String searchWord) {
        mKeyWord = searchWord;
        // Resetting to page 1 makes showContent clear the previous results instead of appending to
        // them.
        mRequestParams.page = 1;
        showLoading(null);
        getContentAysnc(mRequestParams);
    }

    @Override
    public void clearInput() {
        // May be called before provideAdapter has run, in which case there is nothing to clear.
        if (mAdapter == null || mList == null) {
            return;
        }
        mList.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTagClick(String tagName) {
        startSearch(tagName);
    }

    @Override
    public void onHistoryClick(String historyWord) {
        startSearch(historyWord);
    }

    @Override
    public void onVagueListClick(String vagueItem) {
        startSearch(vagueItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event){
        // The loading dialog is dismissed for every ShelfEvent, whatever its code.
        dismissLoadingDialog();
        int code = event.code;
        // Only these two codes trigger a reload; the current keyword is kept and paging restarts
        // at 1.
        if (code == 3 || code == 9){
            mRequestParams.page = 1;
            getContentAysnc(mRequestParams);
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        // Converts an adapter position to a list index; with one header, position 1 maps to
        // mList.get(0).
        BookInfo bookInfo = mList.get(i - mAdapter.getHeaderViewsCount());
        BookDetailActivity.actionStart(getActivity(),bookInfo.book_id);
    }
    @Override
    protected CharSequence getNoDataMsg() {
        // Example: keyword abc gives a message ending in "abc" with the quotes, and the span
        // colours exactly that quoted part; a null keyword becomes the text null.
        String string = "\"" + mKeyWord + "\"";
        String msg = "大王饶命啊，小的没有找到"+string;
        SpannableString string1 = new SpannableString(msg);
        int start = msg.lastIndexOf(string);
        int end = start + string.length();
        string1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)),start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return string1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause under this class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
