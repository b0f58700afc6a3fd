/*
 * A list screen with a banner header above paged content. getData requests the banner and page one
 * of the list together, and the view callbacks fill the header and the list as each answer
 * arrives. The empty layout appears only when both the banner items and the list are empty, so
 * either result on its own keeps the screen out of the empty state. Retry and pull-to-refresh both
 * call getData.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IBannerView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BannerRequestParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BannerListFragment<U> extends BaseListFragment<U> implements IBannerView<BaseResult<List<BannerItem>>> {

    /**
     * Full banner list from the last good result, closed items included, and null after a failure
     * or an empty result; displayNoData and the delayed hide read it.
     */
    protected List<BannerItem> mBannerItems;

    protected BannerLayout mBannerLayout;

    protected BannerRequestParams mBannerParams = new BannerRequestParams();


    @Override
    protected void init() {
        super.init();

        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                getData();
            }
        });

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    /**
     * Resets to page 1 so that showContent treats the answer as a refresh and clears the old rows.
     */
    protected void getData(){
        getBannerAysnc(mBannerParams);
        mRequestParams.page = 1;
        getContentAysnc(mRequestParams);
    }

    protected abstract void getBannerAysnc(BannerRequestParams params);

    @Override
    protected void initRecyclerView() {
        initBannerLayout();
        super.initRecyclerView();
    }

    @Override
    public void showBanner(BaseResult<List<BannerItem>> baseResult) {
        if(BaseResult.isNotNull(baseResult) && !Utils.isEmptyList(baseResult.result.data)){
            final List<BannerItem> list = baseResult.result.data;
            mBannerItems = list;
            List<String> urls = new ArrayList<>();
            // items in the same order as the shown banner pages
            final List<BannerItem> shownItems = new ArrayList<>();
            for(BannerItem bi : list){
                // Only items whose is_close is 0 get a page. The click handler indexes shownItems
                // rather than list so that positions match the pages: with three items where the
                // second is closed, page 1 maps to the third item.
                if(bi.is_close == 0){
                    urls.add(bi.slide_pic);
                    shownItems.add(bi);
                }
            }
            if (mEmptyLayout != null){
                mEmptyLayout.hide();
            }
            mBannerLayout.setVisibility(View.VISIBLE);
            mBannerLayout.setViewUrls(urls);
            mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    BookUtils.processJump(getActivity(),shownItems.get(position).type,shownItems.get(position).slide_url, shownItems.get(position).slide_name);
                }
            });
        }else {
            mBannerItems = null;
            hideBannerLayout();
        }

    }

    @Override
    public void showBannerError(int code, String msg) {
        // Clears the items and hides the header after the delay, then shows the empty view only if
        // the list is empty as well.
        hideBannerLayout();
        if (mBannerItems != null) {
            mBannerItems = null;
        }
        displayNoData(code);
    }

    @Override
    public void showContent(BaseResult<List<U>> data) {
        // An empty page 1 ends the refresh and shows the empty state unless banner items or old
        // rows remain. A non-empty page 1 clears the old rows and allows loading more again.
        if (mRequestParams.page == 1){
            if (Utils.isEmptyList(data.result.data)){
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
                displayNoData(-11282);
                return;
            }
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(data.result.data);
        if(mEmptyLayout != null){
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
        // With total_page 3, the answers for pages 1 and 2 move page to 2 and then 3. The answer
        // for page 3 marks no more data and leaves page at 3.
        if (mRequestParams.page >= data.result.total_page){
             mAdapter.noMoreData();
        }else {
            mRequestParams.page ++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String msg) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
        displayNoData(code);
    }

    private void displayNoData(int code){
        if (Utils.isEmptyList(mBannerItems) && Utils.isEmptyList(mList)){
            showEmptyByCode(code);
        }
    }


    /**
     * Runs before the base list setup; the header is added only if mAdapter is already non-null at
     * this point.
     */
    protected void initBannerLayout() {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout,null);
        mBannerLayout = (BannerLayout)headerView.findViewById(R.id.banner);
        if (mAdapter != null){
            mAdapter.addHeaderView(headerView);
        }
    }


    private void hideBannerLayout() {
        // After 300 ms on the main thread, the header is hidden only if no banner items arrived in
        // the meantime, so a banner that loads during the delay stays visible.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmptyList(mBannerItems)) {
                    mBannerLayout.setVisibility(View.GONE);
                }
            }
        },300);
    }
}
