/*
 * Shows a book's chapter list in a RecyclerView and loads it page by page through
 * BookListPresenter. The list's header holds a chapter-count label, a banner container and two
 * sort buttons. The book id comes from the hosting activity's intent. mRequestParams is the one
 * shared request state (page, sort flag px, page size 100); refresh, the sort buttons and each
 * successful response all change it. The presenter answers through showContent or showError, which
 * replace or extend mList, update the header and end the host BookDetailActivity's refresh;
 * tapping a chapter opens the reader at that chapter's sortorder.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.ChapterListAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChapterListFragment extends BaseFragment implements View.OnClickListener,
        IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>>, OnRecyclerViewItemClickListener {

    FrameLayout mBannerContainer;

    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecylerView;

    /**
     * Passed to the adapter in init and only changed in place (clear, addAll), never reassigned,
     * so every change is followed by notifyDataSetChanged.
     */
    List<ManhuaChapterBean> mList = new ArrayList<>();
    ChapterListAdapter mAdapter;

    TextView mTotalChapterCount, mDescTv, mAscTv;

    /**
     * px starts at "1", the value the asc button sets; refresh sets page to 1, and each response
     * that is not the last page moves page forward.
     */
    ChapterListRequstParams mRequestParams = new ChapterListRequstParams();

    BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);

    String mBookId;

    EmptyLayout mEmptyLayout;

    BookInfo mBookInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the host activity having been started with a "book_id" extra.
        mBookId = getActivity().getIntent().getStringExtra("book_id");
        mRequestParams.book_id = mBookId;
        mRequestParams.px = "1";
        mRequestParams.num = 100;
        mPresenter.setChapterListView(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_book_detail_layout, container, false);
        ButterKnife.bind(this, root);
        init();
        // Set again on each view creation because onDestroyView detaches the presenter's view.
        mPresenter.setChapterListView(this);
        // Pairs with the unregister in onDestroyView. When the view is rebuilt the subscription is
        // restored, and the check avoids registering twice on the first creation after onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    private void init() {
        mAdapter = new ChapterListAdapter(getActivity(), mList);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
        // The header becomes the first adapter position and shifts chapter positions by one; see
        // onItemClick.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chapterlist_header_layout, null);
        mAdapter.addHeaderView(headerView);
        mBannerContainer = (FrameLayout) headerView.findViewById(R.id.banner_container);
        mAdapter.setOnItemClickListener(this);
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        mTotalChapterCount = (TextView) headerView.findViewById(R.id.total_num);
        mDescTv = (TextView) headerView.findViewById(R.id.desc);
        mAscTv = (TextView) headerView.findViewById(R.id.asc);
        mDescTv.setOnClickListener(this);
        mAscTv.setOnClickListener(this);
        // Load-more reuses mRequestParams, whose page the previous showContent has already moved
        // forward.
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getChapterList(mRequestParams);
            }
        });
        mEmptyLayout = new EmptyLayout(getActivity());
        mEmptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view shows when there are no chapters; its retry reloads from page 1.
        mAdapter.setEmptyView(mEmptyLayout);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
    }

    /**
     * Can run before onCreateView has built the header. In that case only mBookInfo is stored, and
     * showContent later writes the label using the response's total_num.
     */
    public void setBookInfo(BookInfo bookInfo) {
        mBookInfo = bookInfo;
        if (mBookInfo != null && mTotalChapterCount != null) {
            if ("0".equals(mBookInfo.load_status)) {
                mTotalChapterCount.setText("连载中  共" + mBookInfo.count + "话");
            } else {
                mTotalChapterCount.setText("已完结  共" + mBookInfo.count + "话");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        // Only code 13 triggers a redraw, which rebinds rows from the current data without a new
        // request.
        if (event.code == 13 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner, the event subscription and the presenter view are released with the view;
        // onCreateView restores the last two if the view is rebuilt.
        AdUtils.closeCommBanner(mBannerContainer);
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desc: {
                // Returns early when this order is already active, so repeated taps send no
                // request. Switching order resets to page 1, so the new order replaces the list
                // instead of being appended to it.
                if (mRequestParams.px.equals("0")) {
                    return;
                }
                showLoadingDialog("正在加载中");
                mRequestParams.page = 1;
                mRequestParams.px = "0";
                mPresenter.getChapterList(mRequestParams);
                break;
            }
            case R.id.asc: {
                if (mRequestParams.px.equals("1")) {
                    return;
                }
                showLoadingDialog("正在加载中");
                mRequestParams.px = "1";
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
                break;
            }
        }
    }

    @Override
    public void showLoading(String message) {
        // Ignores the message and always shows a fixed text.
        showLoadingDialog("加载中");
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showContent(BaseResult<List<ManhuaChapterBean>> result) {
        // A response that arrives after detaching is dropped, since getResources and the host
        // activity are then unavailable.
        if (getActivity() == null) {
            return;
        }
        if (mBookInfo != null) {
            if ("0".equals(mBookInfo.load_status)) {
                mTotalChapterCount.setText("连载中  共" + result.result.total_num + "话");
            } else {
                mTotalChapterCount.setText("已完结  共" + result.result.total_num + "话");
            }
        }
        dismissLoadingDialog();
        if (getActivity() instanceof BookDetailActivity
                && !getActivity().isFinishing()) {
            ((BookDetailActivity) getActivity()).refreshCompleted();
        }
        // Page 1 replaces the list. If page 1 is empty and nothing is shown, the empty state
        // appears and the method stops. If page 1 is empty while chapters are shown, the code
        // falls through, clears them and adds nothing.
        if (mRequestParams.page == 1) {
            if (Utils.isEmptyList(result.result.data)) {
                if (mList.size() <= 0) {
                    SwipeRefreshHelper.swipeRefreshCompleted(null, mAdapter);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mEmptyLayout.setEmptyStatus(3);
                    return;
                }
            }
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(result.result.data);
        SwipeRefreshHelper.swipeRefreshCompleted(null, mAdapter);
        // Example: with page 2 and total_page 2 the list is marked finished. With page 1, cur_page
        // 1 and total_page 3, page becomes 2 for the next load-more.
        if (mRequestParams.page >= result.result.total_page) {
            if (!TextUtils.isEmpty(result.result.total_num)
                    && Integer.parseInt(result.result.total_num) < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            result.result.cur_page++;
            mRequestParams.page = result.result.cur_page;
        }
        mAdapter.notifyDataSetChanged();
        // Colors the button matching px with the theme color and greys the other.
        if ( mAscTv == null || mDescTv == null ) {
            return;
        }
        if ( mRequestParams.px.equals("1") ) {
            mAscTv.setTextColor( getResources().getColor(R.color.theme) );
            mDescTv.setTextColor( Color.parseColor("#cccccc") );
        }
        else {
            mAscTv.setTextColor( Color.parseColor("#cccccc") );
            mDescTv.setTextColor( getResources().getColor(R.color.theme) );
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        if ( getActivity() == null ) {
            return;
        }
        dismissLoadingDialog();
        if (getActivity() != null && getActivity() instanceof BookDetailActivity
                && !getActivity().isFinishing()) {
            ((BookDetailActivity) getActivity()).refreshCompleted();
        }
        // Chapters already shown stay on error; the error state appears only on an empty list, and
        // only for code -1.
        if (!Utils.isEmptyList(mList)) {
            return;
        }
        if ( errorCode == -1 ) {
            mEmptyLayout.setEmptyStatus(2);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts the header rows; with the single header, adapter position 1 is mList index 0.
        int pos = position - mAdapter.getHeaderViewsCount();
        CartoonReaderActivity.actionStart(getActivity(), mList.get(pos).book_id, mList.get(pos).sortorder);
    }

    public void refresh() {
        mRequestParams.page = 1;
        mPresenter.getChapterList(mRequestParams);
    }

    /**
     * Both updateViews and every onResume reload page 1 in the current order, so returning from
     * the reader refreshes the list.
     */
    @Override
    protected void updateViews() {
        super.updateViews();
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
