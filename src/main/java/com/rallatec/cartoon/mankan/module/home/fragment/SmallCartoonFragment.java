/*
 * Shows a paged list of books from BookListPresenter, with an ad-driven header card above the
 * rows, and keeps each row's collection flag in step with shelf events. onActivityCreated creates
 * the presenter, requests the first page, loads the header and registers with EventBus;
 * onDestroyView detaches the presenter and unregisters. Each page arrives in showContent, which
 * either replaces or extends mList and then advances mRequestParams.page. Pull-to-refresh sets
 * page back to 1 and raises mIsPull, so the next result replaces the rows instead of being
 * appended.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmallCartoonFragment extends BaseListFragment<BookInfo> implements OnRecyclerViewItemClickListener {

    BookListReqParams mParams=new BookListReqParams();

    BookListPresenter mBookListPresenter;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getContentAysnc calls this presenter, so loading more or refreshing depends on it being
        // set here first.
        mBookListPresenter = new BookListPresenter(lifeCyclerSubject);
        mBookListPresenter.setBookListView(this);
        // The initial request uses the base class's mRequestParams, the same object that
        // showContent advances page by page.
        mBookListPresenter.getStripInfos( mRequestParams);
        refreshHeader();
        // Registration here is paired with the unregister in onDestroyView. Without that pairing,
        // handleEvent would keep receiving events after the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // A 10dp transparent divider acts as vertical spacing between rows and draws nothing.
        mRecylerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .size(DisplayUtils.dip2px(getActivity(),10))
                        .color(getResources().getColor(R.color.transparent))
                .build());
    }

    @Override
    protected void init() {
        super.init();
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mIsPull tells showContent to treat the refresh result as a replacement of the
                // list. Setting page to 1 makes the refresh fetch the first page.
                mIsPull=true;
                mRequestParams.page=1;
                getContentAysnc(mRequestParams);//获取数据
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count the header row, so the header count is subtracted. With one
        // header, position 1 maps to mList.get(0).
        BookDetailActivity.actionStart(getActivity(),mList.get(position-mAdapter.getHeaderViewsCount()).book_id);
    }
    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new NewCommonBookAdapter(getActivity(),mList,lifeCyclerSubject);
        mAdapter.setOnItemClickListener(this);

        // The header reuses the book row layout, inflated without a parent, and is filled by
        // refreshHeader instead of from mList.
        mHeaderView=LayoutInflater.from(getActivity()).inflate(R.layout.item_new_common_book_layout,null);
        mAdapter.addHeaderView(mHeaderView);
        mCover=(RoundedImageView)mHeaderView.findViewById(com.rallatec.cartoon.mankan.R.id.cover);
        mAuthor=(TextView)mHeaderView.findViewById(R.id.author);
        mUpdate=(TextView)mHeaderView.findViewById(R.id.update);
        mLabel=(TextView)mHeaderView.findViewById(R.id.label);
        mRight=(View)mHeaderView.findViewById(R.id.right);
        mRoot=mHeaderView.findViewById(R.id.root);
        mBookTitle=(TextView)mHeaderView.findViewById(com.rallatec.cartoon.mankan.R.id.book_title);
        // The right-hand part of the row is hidden, and the root gets 10dp of top padding so the
        // card sits apart from the list above.
        DisplayUtils.gone(mRight);
        mRoot.setPadding(0,DisplayUtils.dip2px(getActivity(),10),0,0);
        return mAdapter;
    }

    BookPresenter mBookPresenter;
    RoundedImageView mCover;
    TextView mAuthor;
    TextView mUpdate;
    View mHeaderView;
    View mRoot;
    TextView mBookTitle;
    View mRight;
    TextView mLabel;
    /**
     * 刷新header
     */
    public void refreshHeader(){
        mBookPresenter=new BookPresenter(lifeCyclerSubject);
        // The ad page for type 2 comes from AdUtils. It is captured as final so the callback can
        // tell whether the empty result was for page 1.
        final int adPageByType =  AdUtils.getAdPageByType(2);
        mBookPresenter.getAdInfosByType(2, adPageByType, new INetCommCallback<List<AdRecommendBean>>() {
            @Override
            public void onResponse(final List<AdRecommendBean> adRecommendBeans) {
                // An empty ad list on page 1 means there is nothing to show, so the header is
                // hidden. On a later page, the stored page is reset and refreshHeader runs again
                // to fetch from the page AdUtils reports after the reset.
                if (Utils.isEmptyList(adRecommendBeans)){
                    if(adPageByType == 1) {
                        DisplayUtils.gone(mBookTitle, mAuthor, mCover, mUpdate, mRight, mLabel);
                    } else {
                        AdUtils.resetAdPage(2);
                        refreshHeader();
                    }
                }else {
                    // mRight is left out here, so it stays hidden as set in provideAdapter.
                    DisplayUtils.visible(mBookTitle,mAuthor,mCover,mUpdate,mLabel);
                    GlideImageConfig defaultPic = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big,R.mipmap.ic_default_big);
                    // Only the first ad of the response fills the header; any later entries are
                    // not shown.
                    GlideImageLoader.load(adRecommendBeans.get(0).img_url,mCover, defaultPic);
                    mBookTitle.setText(adRecommendBeans.get(0).title);
                    mHeaderView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the header hands the ad's url to UrlRouter rather than
                            // opening a book detail.
                            UrlRouter.from(getActivity()).jump(adRecommendBeans.get(0).url);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // On a failed ad request the whole header card is hidden, the same as when there
                // are no ads at all.
                DisplayUtils.gone(mBookTitle,mAuthor,mCover,mUpdate,mRight,mLabel);
            }
        });

    }
    @Override
    protected void getContentAysnc(PageRequestParams params) {
        mBookListPresenter.getStripInfos(params);
    }

    boolean mIsPull;
    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        //加载到最后一页，不再加载
        if (Utils.isEmptyList(result.result.data)){
            // An empty page means the end of the data. Loading and refresh indicators stop,
            // mIsPull is cleared and the adapter is marked as having no more data. page is not
            // advanced, so no later page is requested.
            dismissLoading();
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
            mIsPull=false;
            mAdapter.noMoreData();
            return;
        }
        if (mRequestParams.page==1||mIsPull){//第一页或者刷新
            List<BookInfo> list=result.result.data;
            // Page 1 (first load, retry or pull-to-refresh) replaces the rows; keeping them would
            // list the first page twice.
            mList.clear();
            mList.addAll(0,list);
            // Clears any earlier end-of-data mark, so loading more works again after a refresh.
            mAdapter.setIsNoMoreData(false);
            mIsPull=false;
        }else {
            mList.addAll(result.result.data);
        }
        dismissLoading();
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // page advances only after a non-empty result. For example, once page 1 loads, page
        // becomes 2, which is the page the next getContentAysnc call requests.
        mRequestParams.page++;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the presenter from calling back into this fragment after its view is
        // destroyed.
        mBookListPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent shelfEvent) {
        // Code 3 carries a list of book ids whose rows are marked not collected. Code 9 carries a
        // single BookInfo whose row is marked collected. Other codes are ignored.
        switch (shelfEvent.code) {
            case 3: {
                List<String> bookIds = (List<String>) shelfEvent.obj;
                // For each id, the scan stops at the first matching row, so a book id repeated in
                // mList updates only its first row. The adapter is refreshed once per match.
                for (String id : bookIds) {
                    for (BookInfo book : mList) {
                        if (TextUtils.equals(book.book_id, id)) {
                            book.is_collection = "0";
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
               break;
            case 9: {
                BookInfo book = (BookInfo) shelfEvent.obj;
                // A null book in a code 9 event is skipped, leaving every row unchanged.
                if (book != null) {
                    for (BookInfo item : mList) {
                        if (TextUtils.equals(item.book_id, book.book_id)) {
                            item.is_collection = "1";
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }

            }
                break;
        }
    }
}
