/*
 * Shows the home recommendation list: a HomePresenter loads page data and calls back through
 * IRecommendView, and showContent splits the items between the list adapter and an
 * AdHomepageHeaderLayout header. Pull-to-refresh and the empty layout's retry both run refresh,
 * which reloads the data, refreshes the header and asks the parent NewHomeFragment to update its
 * sign-in banner. updateViews registers this view with the presenter and starts the first load.
 * EventBus events about the shelf, account binding and logout update the header's recent-read bar
 * while the view exists.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.rallatec.cartoon.mankan.R;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.adapter.NewRecommendAdapter;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter;
import com.rallatec.cartoon.mankan.module.home.presenter.IRecommendView;
import com.rallatec.cartoon.mankan.module.home.widget.AdHomepageHeaderLayout;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRecommendFragment extends BaseFragment implements IRecommendView {

    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    RecyclerView mRecylerView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.rv_container)
    FrameLayout mRvContainer;

    NewRecommendAdapter mRecommondAdapter;

    /**
     * The presenter receives lifeCyclerSubject during field initialisation, which runs after
     * BaseFragment's constructor.
     */
    HomePresenter mPresenter = new HomePresenter(lifeCyclerSubject);
    /**
     * Backs the adapter; showContent clears and refills this same list in place instead of
     * replacing it.
     */
    List<RecommondBean> mList = new ArrayList<>();

    AdHomepageHeaderLayout mHeaderLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Runs on pull-to-refresh and retry. The sign-in refresh happens only when the parent is an
     * added NewHomeFragment.
     */
    private void refresh() {
        mPresenter.getNewHomePageInfos();
        mHeaderLayout.refresh();
        if (getParentFragment() != null && getParentFragment().isAdded() && getParentFragment() instanceof NewHomeFragment) {
            ((NewHomeFragment) getParentFragment()).refreshSignIn();
        }
    }

    private void init() {
        mRecommondAdapter = new NewRecommendAdapter(getActivity(), mList);
        SwipeRefreshHelper.init(mSwipeRefresh, () -> refresh());
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });
        // The header sits at the top of the adapter and also receives the type 9 items from
        // showContent.
        mHeaderLayout = new AdHomepageHeaderLayout(getActivity());
        mRecommondAdapter.addHeaderView(mHeaderLayout);
        mRvContainer.setBackgroundColor(Color.parseColor("#fff7f7f7"));
        mRecylerView.setBackgroundColor(Color.TRANSPARENT);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mRecommondAdapter);
        // A transparent 3dp divider spaces the items apart and lets the grey container background
        // show between them.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(mContext, 3))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent)).build());
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // The switch value goes straight to the header; an error leaves the marquee untouched.
        mPresenter.getHomeSwitchconfig(new INetCommCallback<String>() {
            @Override
            public void onResponse(String markSwitch) {
                mHeaderLayout.setMarqueeSwitch(markSwitch);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * The first load registers the view before the request, so the response has somewhere to go.
     */
    @Override
    protected void updateViews() {
        super.updateViews();
        mPresenter.setRecommendView(this);
        mPresenter.getNewHomePageInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; onPageStart here pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    private void processRecentReadbar() {
        if (mHeaderLayout != null) {
            mHeaderLayout.processRecentReadbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent shelfEvent) {
        // Code 13 redraws the recent-read bar and code 4 carries removed book ids; all other codes
        // are ignored.
        switch (shelfEvent.code) {
            case 13:
                processRecentReadbar();
                break;
            case 4:
                // obj carries the ids of the books removed from the shelf
                BookInfo bookInfo = SettingManager.getInstance().getRecentBookChapterInfo();
                if (bookInfo == null) {
                    return;
                }
                // Unchecked cast: for code 4, obj must hold a list of id strings.
                List<String> deleteBookIdList = (List<String>) shelfEvent.obj;
                if (Utils.isEmptyList(deleteBookIdList)) {
                    return;
                }
                // If any removed id equals the stored recent book's id, that record is cleared and
                // the bar redrawn once; e.g. removing ["a","b"] with recent book "b" clears it,
                // while removing only ["a"] leaves it.
                for (String deleteBookId : deleteBookIdList) {
                    if (deleteBookId.equals(bookInfo.book_id)) {
                        SettingManager.getInstance().removeRecentBookChapterInfo();
                        processRecentReadbar();
                        break;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // A code of 0 is ignored; any other code redraws the recent-read bar.
        if (event.code == 0) {
            return;
        }
        processRecentReadbar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // Does nothing once the fragment is detached from its activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mHeaderLayout.hideRecentReadBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showLoading(String message) {

    }

    /**
     * Only a non-null result with non-empty data replaces the list; otherwise the old rows stay.
     * Type 9 items go to the header and are left out of the list; e.g. data of types [1, 9, 2]
     * gives two rows and one header refresh. Refresh completion is signalled in every case.
     */
    @Override
    public void showContent(BaseResult<List<RecommondBean>> result) {
        dismissLoading();
        if (BaseResult.isNotNull(result) && !Utils.isEmptyList(result.result.data)) {
            mList.clear();
            for (RecommondBean recommondBean : result.result.data) {
                // type 9 items feed the header instead of the list
                if (recommondBean.type == 9) {
                    mHeaderLayout.refresh(recommondBean);
                    continue;
                }
                mList.add(recommondBean);
            }
            mRecommondAdapter.notifyDataSetChanged();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);
    }

    /**
     * Empty status 2 is set only when nothing is loaded yet and the code is -1; other errors keep
     * the rows already shown.
     */
    @Override
    public void showError(int code, String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);
        if (Utils.isEmptyList(mList) && code == -1) {
            mEmptyLayout.setEmptyStatus(2);
        }
    }

    @Override
    public void showBanner(BaseResult<List<BannerItem>> result) {

    }

    @Override
    public void showBannerError(int code, String msg) {

    }
}
