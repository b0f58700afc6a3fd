/*
 * Shows a paged list of new books filtered by a "times" value, loading pages through a presenter
 * and opening a book's detail screen on tap. The times value arrives in the fragment arguments, is
 * copied into the shared request params in onCreate, and can later be replaced through onChanged,
 * which restarts at page 1. Whenever a first page arrives, an ad is requested and, once loaded,
 * inserted into the list as a placeholder book. The recycler view is handed to a scrollable
 * container.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.ad.BaseAdListener;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SubNewBookAdapter;
import com.rallatec.cartoon.mankan.module.home.view.scrollable.ScrollableHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NewSubBookFragment extends BaseListFragment<BookInfo> implements INewBookItemChangedListener,
        ScrollableHelper.ScrollableContainer{

    BookListPresenter mPresenter;

    public static final String EXTRA_TIMES = "times";

    boolean mShowedAd;

    public NewSubBookFragment() {
        // The presenter lives as long as the fragment. Its view is set in onCreate and again in
        // updateViews when the view is rebuilt, and detached in onDestroyView.
        mPresenter = new BookListPresenter(lifeCyclerSubject);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setBookListView(this);
        // Created here so that the later casts to BookListReqParams in updateViews,
        // getContentAysnc and onChanged hold; without arguments, times keeps its default.
        mRequestParams = new BookListReqParams();
        if (getArguments() != null){
            ((BookListReqParams) mRequestParams).times = getArguments().getString(EXTRA_TIMES);
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
    }

    /**
     * Putting times in the arguments, not a field, lets it survive the fragment being recreated by
     * the system.
     */
    public static NewSubBookFragment newInstance(String times){
        NewSubBookFragment fragment = new NewSubBookFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TIMES, times);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Re-attach is needed because onDestroyView detaches the view, while the presenter
        // outlives it.
        mPresenter.setBookListView(this);
        mPresenter.getNewBookList((BookListReqParams) mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new SubNewBookAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header views first; with one header, tapping position 3
                // opens mList.get(2).
                BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });
        return mAdapter;
    }


    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        super.showContent(result);
        //需要显示广告
        if (result.result.cur_page == 1){
            // The layout is inflated with no parent only to obtain an ad container for the ad
            // request; it is not added to this list.
            final CardView container = (CardView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_sub_new_book_layout, null).findViewById(R.id.ad_container);
            AdUtils.fetchAdUtil(getActivity(), container, null, 26, 3, 0, new BaseAdListener() {
                @Override
                public void onBackAd(@NotNull Object o) {

                }

                @Override
                public void onAdLoadFailed() {

                }

                @Override
                public void onAdLoadSucceeded(@org.jetbrains.annotations.Nullable View adview) {
                    // A BookInfo holding only the ad view acts as the list row for the ad, placed
                    // at position 2.
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.adview = adview;
                    mAdapter.addItem(bookInfo, 2);
                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        }
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        // Reads the mRequestParams field rather than the params argument, so page and times always
        // come from the shared request.
        mPresenter.getNewBookList((BookListReqParams) mRequestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    public void onChanged(String times) {
        // Resetting the page makes the reload replace the list from the start and triggers the
        // first-page ad request again.
        mRequestParams.page = 1;
        ((BookListReqParams) mRequestParams).times = times;
        getContentAysnc(mRequestParams);
    }

    @Override
    public View getScrollableView() {
        // Lets the scrollable container track this list's scrolling.
        return mRecylerView;
    }
}
