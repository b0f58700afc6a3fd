/*
 * Shows the home recommendation page: a RecyclerView whose adapter carries a header (image banner,
 * optional ad banner, a recent-reading bar and a row of category tabs) and, when a setting allows,
 * a footer button that opens a submission web page. onCreateView binds the views and builds the
 * adapter, header and footer through init; onActivityCreated then hands the parent HomeFragment's
 * pager to that adapter. updateViews, which swipe-to-refresh also calls, points HomePresenter at
 * this fragment and requests banners and page sections; the answers come back through the
 * IRecommendView callbacks, each of which hides the empty layout and ends the refresh. The
 * recent-reading bar is rebuilt from SettingManager when the header is built and again on shelf,
 * bind and logout events from EventBus, which is registered in init and unregistered in
 * onDestroyView.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.rallatec.cartoon.mankan.R;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SubHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.home.adapter.RecommendAdapter;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter;
import com.rallatec.cartoon.mankan.module.home.presenter.IRecommendView;
import com.rallatec.cartoon.mankan.module.home.utils.InterstitialAdUtils;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, IRecommendView {
    /**
     * Header container that receives the tab row inflated by updateTabStyle.
     */
    LinearLayout layout;
    BannerLayout mBanner;
    FrameLayout mBannerContainer;
    /**
     * Banner items actually shown, kept index-aligned with the picture URLs given to mBanner so a
     * click position maps back to its item; null until showBanner first gets data.
     */
    List<BannerItem> mBannerItems;
    TextView mContinueToRead;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    /**
     * Recent-reading bar; its tag holds the recent book's id, which onClick reads back.
     */
    RelativeLayout mRecentReadLayout;
    RecommendAdapter mRecommondAdapter;
    @BindView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Built with the base fragment's lifecycle subject.
     */
    HomePresenter mPresenter = new HomePresenter(lifeCyclerSubject);
    /**
     * Shared by reference with the adapter: showContent refills this same list and notifies, so it
     * must never be reassigned.
     */
    List<RecommondBean> mList = new ArrayList<>();

    /**
     * Runs after onCreateView, so mRecommondAdapter already exists here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && (parentFragment instanceof HomeFragment)) {
            mRecommondAdapter.setViewPager(((HomeFragment) parentFragment).getPager());
        }
        // The interstitial ad is shown only while HomeFragment.isFirst is non-zero.
        if (HomeFragment.isFirst != 0) {
            new InterstitialAdUtils(getActivity()).showAD();
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_common_refresh_rv, container, false);
        // Binding must come before init, which uses mSwipeRefresh and mRecylerView.
        ButterKnife.bind(this, inflate);
        init();
        return inflate;
    }

    private void init() {
        // The adapter is created first because the header and footer below attach to it.
        mRecommondAdapter = new RecommendAdapter(getActivity(), mList);
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                RecommendFragment.this.updateViews();
            }
        });
        RecyclerViewHelper.initRecyclerViewV(getActivity(), this.mRecylerView, false, mRecommondAdapter);
        // Spacing between rows is 10dp converted to pixels.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(this.mContext, 10.0f))
                .color(getResources().getColor(R.color.narrow_divider_color))
                .build());
        // Adds overscroll bounce; 0 is the library's vertical orientation.
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, 0);
        initHeaderView();
        // Paired with the unregister in onDestroyView, so each view creation registers once.
        EventBus.getDefault().register(this);
        if (SettingManager.getInstance().isshowTougao()) {
            // mRecentReadLayout was set by initHeaderView above and is passed only for layout
            // params, since attachToRoot is false.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_tougao, this.mRecentReadLayout, false);
            inflate.findViewById(R.id.btn_tougao).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String tougaoH5 = SettingManager.getInstance().getTougaoH5();
                    // A null or empty URL from settings shows a toast instead of opening an empty
                    // page.
                    if (TextUtils.isEmpty(tougaoH5)) {
                        ToastUtil.showMessage(RecommendFragment.this.getActivity(), "投稿H5页面未设置");
                    } else {
                        CommonH5Activity.actionStart(RecommendFragment.this.getActivity(), tougaoH5, "我要投稿");
                    }
                }
            });
            mRecommondAdapter.addFooterView(inflate);
        }
    }

    private void initHeaderView() {
        // Inflated with no parent; the adapter attaches it as a header below.
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.layout_recommond_header_layout, null);
        layout = (LinearLayout) inflate.findViewById(R.id.content_container);
        mBannerContainer = (FrameLayout) inflate.findViewById(R.id.banner_container);
        // The ad banner is added only when ADConfigs allows the slot id "18".
        if (ADConfigs.showAD(String.valueOf(18))) {
            AdUtils.addCommBanner(this.mBannerContainer);
        }
        mRecommondAdapter.addHeaderView(inflate);
        mBanner = (BannerLayout) inflate.findViewById(R.id.banner_re);
        mRecentReadLayout = (RelativeLayout) inflate.findViewById(R.id.recent_read_layout);
        mContinueToRead = (TextView) inflate.findViewById(R.id.continue_to_read);
        // Both the bar and its delete area are dispatched through this fragment's onClick.
        inflate.findViewById(R.id.recent_read_layout).setOnClickListener(this);
        inflate.findViewById(R.id.del_container).setOnClickListener(this);
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(Xutils.getContext(), RecommendFragment.this.getString(R.string.home_000201));
                // The position indexes mBannerItems, which showBanner fills with the same filter
                // as the URL list, so they line up.
                BookUtils.processJump(RecommendFragment.this.getActivity(), RecommendFragment.this.mBannerItems.get(position).type, RecommendFragment.this.mBannerItems.get(position).slide_url, RecommendFragment.this.mBannerItems.get(position).slide_name);
            }
        });
        // Needs mRecentReadLayout and mContinueToRead, so it must follow the lookups above;
        // updateTabStyle likewise needs layout.
        processRecentReadbar();
        updateTabStyle();
    }

    /**
     * Chooses the tab layout from the "is_new_activities" boolean in the "config" preferences
     * (false by default); the alternate layout adds a button opening the activities web page with
     * the base request params appended to its URL.
     */
    private void updateTabStyle() {
        View view = null;
        if (StorageUtils.getPreference(mContext, "config", "is_new_activities", false)) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_tab_new_year, null);
            view.findViewById(R.id.tv_new_year).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BookUtils.processJump(RecommendFragment.this.mContext, 7, Utils.linkUrl(RecommendFragment.this.getString(R.string.url_activities_h5), JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr())), null);
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_tab, null);
        }
        this.layout.addView(view);
        // Both layouts must contain these four ids, since the lookups run after either branch.
        view.findViewById(R.id.sell_well).setOnClickListener(this);
        view.findViewById(R.id.girl).setOnClickListener(this);
        view.findViewById(R.id.bright).setOnClickListener(this);
        view.findViewById(R.id.ranking).setOnClickListener(this);
    }

    /**
     * Hides the bar when no recent book is stored; otherwise tags it with the book id and shows
     * it, then hides it again if that book has no saved progress. Example: title X with
     * chapterIndex 12 gives "继续阅读《X》 第12话".
     */
    private void processRecentReadbar() {
        BookInfo recentBookChapterInfo = SettingManager.getInstance().getRecentBookChapterInfo();
        if (recentBookChapterInfo == null) {
            DisplayUtils.gone(mRecentReadLayout);
            return;
        }
        mRecentReadLayout.setTag(recentBookChapterInfo.book_id);
        DisplayUtils.visible(mRecentReadLayout);
        ReaderPageInfo cartoonReadProgress = SettingManager.getInstance().getCartoonReadProgress(recentBookChapterInfo.book_id);
        if (cartoonReadProgress != null) {
            mContinueToRead.setText("继续阅读《" + recentBookChapterInfo.book_title + "》" + " 第" + cartoonReadProgress.chapterIndex + "话");
        } else {
            DisplayUtils.gone(mRecentReadLayout);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ad banner, EventBus registration and adapter references tied to this view.
        AdUtils.closeCommBanner(mBannerContainer);
        EventBus.getDefault().unregister(this);
        mRecommondAdapter.clearReference();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers calls made before onCreateView binds the view; a spinner left
        // running on a hidden page is stopped.
        if (!isVisibleToUser && mSwipeRefresh != null && this.mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * The three category tabs set HomeFragment.mPosition and open SubHomeBookListActivity with a
     * title and a category string; ranking switches the parent pager to page 2; the bar opens the
     * reader; its delete area forgets the recent book.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bright:
                HomeFragment.mPosition = 5;
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000403));
                SubHomeBookListActivity.actionStart(getActivity(), "爽漫", null, null, "3");
                return;
            case R.id.del_container:
                DisplayUtils.gone(mRecentReadLayout);
                SettingManager.getInstance().removeRecentBookChapterInfo();
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000302));
                return;
            case R.id.girl://少女_2
                HomeFragment.mPosition = 4;
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000402));
                SubHomeBookListActivity.actionStart(getActivity(), "少女漫画", null, null, "2");
                return;
            case R.id.ranking:
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000404));
                // Switching pages only happens when the parent is an added HomeFragment whose
                // pager exists; otherwise the click only logs its analytics event.
                if (getParentFragment() instanceof HomeFragment) {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment != null && parentFragment.isAdded()) {
                        ViewPager pager = ((HomeFragment) parentFragment).getPager();
                        if (pager != null) {
                            pager.setCurrentItem(2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case R.id.recent_read_layout:
                // The tag is set by processRecentReadbar; if it was never set it is null, and the
                // check below does nothing.
                String str = (String) v.getTag();
                // The reader is opened only when the id is non-empty and progress for it still
                // exists; the bar is then hidden.
                if (!(TextUtils.isEmpty(str) || SettingManager.getInstance().getCartoonReadProgress(str) == null)) {
                    CartoonReaderActivity.actionStart(getActivity(), str);
                    DisplayUtils.gone(mRecentReadLayout);
                    MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000301));
                    return;
                }
                return;
            case R.id.sell_well:
                HomeFragment.mPosition = 3;
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000401));
                SubHomeBookListActivity.actionStart(getActivity(), "畅销漫画", null, null, "1");
                return;
            default:
                return;
        }
    }

    public void showLoading(String msg) {
        // The message is not used; only the empty layout's status changes.
        mEmptyLayout.setEmptyStatus(1);
    }

    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    public void showContent(BaseResult<List<RecommondBean>> data) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(this.mSwipeRefresh, this.mRecommondAdapter);
        // The list is replaced only for a non-empty result, so a null or empty response keeps the
        // items already shown.
        if (BaseResult.isNotNull(data) && !Utils.isEmptyList(data.result.data)) {
            this.mList.clear();
            this.mList.addAll(data.result.data);
            this.mRecommondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On error the current list and banner stay as they are; only the loading and refresh
     * indicators stop.
     */
    public void showError(int errorCode, String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(this.mSwipeRefresh, this.mRecommondAdapter);
    }

    public void showBanner(BaseResult<List<BannerItem>> data) {
        // Skipped entirely when the header banner has not been built.
        if (this.mBanner != null) {
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }
            SwipeRefreshHelper.swipeRefreshCompleted(this.mSwipeRefresh, this.mRecommondAdapter);
            // With no result data the banner is hidden and mBannerItems keeps its previous value.
            if (data == null || data.result == null || data.result.data == null) {
                mBanner.setVisibility(View.GONE);
                return;
            }
            mBannerItems = new ArrayList<>();
            List<String> list = new ArrayList<>();
            for (BannerItem bannerItem : data.result.data) {
                // Only items with is_close 0 are kept. Example: three items with is_close 0, 1, 0
                // give two URLs, and banner position 1 maps to the third item.
                if (bannerItem.is_close == 0) {
                    mBannerItems.add(bannerItem);
                    list.add(bannerItem.slide_pic);
                }
            }
            if (Utils.isEmptyList(list)) {
                mBanner.setVisibility(View.GONE);
            } else {
                mBanner.setVisibility(View.VISIBLE);
                mBanner.setViewUrls(list);
            }
        }
    }

    public void showBannerError(int errorCode, String msg) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(this.mSwipeRefresh, this.mRecommondAdapter);
        // The banner is hidden only if nothing was shown before, so a failed refresh keeps earlier
        // banners.
        if (Utils.isEmptyList(mBannerItems)) {
            mBanner.setVisibility(View.GONE);
        }
    }

    protected void updateViews() {
        super.updateViews();
        // The view is set before the requests so both callbacks reach this fragment; the two
        // requests are independent and each ends the refresh.
        mPresenter.setRecommendView(this);
        mPresenter.getBanners("1");
        mPresenter.getHomePageInfos();
    }

    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause, both keyed by the class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Runs on the main thread. Code 4 carries a list of book ids in obj; if the recent book is
     * among them, its record is deleted and the bar rebuilt, which hides it. Code 13 only rebuilds
     * the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent shelfEvent) {
        switch (shelfEvent.code) {
            case 4:
                BookInfo recentBookChapterInfo = SettingManager.getInstance().getRecentBookChapterInfo();
                if (recentBookChapterInfo != null) {
                    List<String> list = (List) shelfEvent.obj;
                    if (!Utils.isEmptyList(list)) {
                        for (String bookId : list) {
                            if (bookId.equals(recentBookChapterInfo.book_id)) {
                                SettingManager.getInstance().removeRecentBookChapterInfo();
                                processRecentReadbar();
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 13:
                processRecentReadbar();
                return;
            default:
                return;
        }
    }

    /**
     * Any bind event with a non-zero code rebuilds the recent-reading bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        if (bindEvent.code != 0) {
            processRecentReadbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent logoutEvent) {
        // The bar is hidden only while the fragment is attached to an activity.
        if (isAdded() && getActivity() != null) {
            DisplayUtils.gone(mRecentReadLayout);
        }
    }
}
