/*
 * Hosts a two-page home screen in which a sliding tab strip drives a pager holding a
 * NewBookFragment at index 0 and a NewRecommendFragment at index 1. Each tab change restyles the
 * strip, shows or hides the search and contribution buttons, and reports a page statistic.
 * onCreateView binds the views, registers with EventBus and then runs init, which reads the
 * starting tab, wires the adapter and tab strip, and shifts the header and pager by the status bar
 * height. A sign-in banner is shown to logged-out users or follows the server's is_sign flag via
 * refreshSignIn, and sign-in and logout events hide or show it.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.utils.HomeUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends BaseFragment {

    /**
     * Argument key for the starting tab index; if the argument is absent, mCurTabPosition stays at
     * 0.
     */
    public static final String EXTRA_SUB_INDEX = "sub_tab_index";

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.pager)
    EnableViewPager mPager;
    @BindView(R.id.top_container)
    FrameLayout mTopContainer;
    @BindView(R.id.search)
    ImageView mSearch;
    @BindView(R.id.contirbution)
    ImageView mContirbution;
    @BindView(R.id.fl_home_sign_in)
    FrameLayout mFlHomeSignIn;
    Unbinder unbinder;

    /**
     * Pager pages in tab order; their indexes match TAB_NEW and TAB_RECOMMEND and the positions
     * that handleTabUI handles.
     */
    List<Fragment> mFragments;

    /**
     * Selected tab, set from the arguments and on each tab selection, and read by the deferred
     * handleTabUI call in init.
     */
    int mCurTabPosition;

    public static final int TAB_NEW = 0;
    public static final int TAB_RECOMMEND = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home_page_layout, null);
        unbinder = ButterKnife.bind(this, mView);
        // Registered here and unregistered in onDestroyView, so the event handlers only run while
        // the view exists.
        EventBus.getDefault().register(this);
        // init must run after binding because it uses the bound views.
        init();
        return mView;
    }

    private void parseArguments() {
        if (getArguments() != null) {
            mCurTabPosition = getArguments().getInt(EXTRA_SUB_INDEX);
        }
    }

    private void init() {
        parseArguments();
        // Titles must line up with mFragments by index.
        String[] titles = {"最新", "推荐"};
        mFragments = new ArrayList<>();
        mFragments.add(new NewBookFragment());
        mFragments.add(new NewRecommendFragment());
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(adapter);
        mTabLayout.setViewPager(mPager, titles);
        // The header container is pushed down by the status bar height, while the pager is pulled
        // up by that height plus the indicator height so its content starts under the header; e.g.
        // a 24px status bar and a 44px indicator give the pager a top margin of -68.
        int statusHeight = DisplayUtils.getStatusBarHeight(getActivity());
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mTopContainer.getLayoutParams();
        layoutParams.topMargin = statusHeight;
        int indicatorHeight = getResources().getDimensionPixelSize(R.dimen.home_page_indicator_height);
        int topMargin = -(statusHeight + indicatorHeight);
        CoordinatorLayout.LayoutParams pagerParams = (CoordinatorLayout.LayoutParams) mPager.getLayoutParams();
        pagerParams.topMargin = topMargin;
        // The edited params are set back on the views so the new margins apply.
        mTopContainer.setLayoutParams(layoutParams);
        mPager.setLayoutParams(pagerParams);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The field is updated first so later code reads the new tab, then the strip and
                // styling follow.
                mCurTabPosition = position;
                mTabLayout.setCurrentTab(position);
                handleTabUI(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Logged-in users see the banner only once the user info request reports they have not
        // signed in; logged-out users see it straight away.
        if (UserUtils.isLogin()) {
            refreshSignIn();
        } else {
            mFlHomeSignIn.setVisibility(View.VISIBLE);
        }
        // Posted to the main thread, so the first styling and tab switch run after onCreateView
        // has returned rather than inside it.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                handleTabUI(mCurTabPosition);
            }
        });
    }

    /**
     * Position 0 gives themed text with no shadow and hides search and contribution; position 1
     * gives white text with a black shadow and shows both; any other position only switches the
     * tab. Each styled branch calls updateTabStyles after changing settings, and switchSubTab runs
     * for every position.
     */
    private void handleTabUI(int position) {
        if (position == 0) {//最新
            DisplayUtils.gone(mSearch, mContirbution);
            mTabLayout.setTextSelectColor(getResources().getColor(R.color.theme));
            mTabLayout.setTextUnselectColor(Color.parseColor("#999999"));
            mTabLayout.setTextsize(DisplayUtils.dip2px(getActivity(), 16));
            mTabLayout.setTextSelectSize(DisplayUtils.dip2px(getActivity(), 16));
            mTabLayout.setIndicatorDrawable(getResources().getDrawable(R.mipmap.ic_home_show_pink));
            mTabLayout.setShadeLayer(0, 0, 0, 0);
            mTabLayout.updateTabStyles();
            AdPresenter.pVUVStatics(R.string.home_202000);
        } else if (position == 1) {
            AdPresenter.pVUVStatics(R.string.home_201000);
            DisplayUtils.visible(mSearch, mContirbution);
            mTabLayout.setTextSelectColor(getResources().getColor(R.color.white));
            mTabLayout.setTextUnselectColor(Color.parseColor("#ffffff"));
            mTabLayout.setTextsize(DisplayUtils.dip2px(getActivity(), 16));
            mTabLayout.setTextSelectSize(DisplayUtils.dip2px(getActivity(), 16));
            mTabLayout.setIndicatorDrawable(getResources().getDrawable(R.mipmap.ic_home_trace_indicator));
            mTabLayout.setShadeLayer(3, 2, 2, Color.BLACK);
            mTabLayout.updateTabStyles();
        }
        switchSubTab(position);
    }

    /**
     * Any non-null sign-in event hides the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent event) {
        if (event != null) {
            DisplayUtils.gone(mFlHomeSignIn);
        }
    }

    /**
     * Any non-null logout event shows the banner again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        if (event != null) {
            DisplayUtils.visible(mFlHomeSignIn);
        }
    }

    /**
     * Requests the current user's info, then shows the banner when is_sign is 0 and hides it for
     * any other value; a null user or an error leaves it unchanged. The recommend page also calls
     * this on refresh.
     */
    public void refreshSignIn() {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, 
                new INetCommCallback<UserBean>() {
                    @Override
                    public void onResponse(UserBean userBean) {
                        // The views may already be unbound when the response arrives, and then
                        // nothing is changed.
                        if (mFlHomeSignIn == null) {
                        } else {
                            if (userBean != null) {
                                if (userBean.is_sign == 0) {
                                    DisplayUtils.visible(mFlHomeSignIn);
                                } else {
                                    DisplayUtils.gone(mFlHomeSignIn);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }, lifeCyclerSubject);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; unbind then nulls the bound view fields.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @OnClick({R.id.search, R.id.contirbution, R.id.iv_sign_in_hide, R.id.iv_sign_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search:
                SearchActivity.actionStart(getActivity());
                break;
            case R.id.contirbution:
                String contributeUrl = SettingManager.getInstance().getTougaoH5();
                CommonH5Activity.actionStart(getActivity(), contributeUrl, "我要投稿");
                break;
            case R.id.iv_sign_in_hide:
                // Hides the banner for this view only; a later refreshSignIn or logout event can
                // show it again.
                mFlHomeSignIn.setVisibility(View.GONE);
                break;
            case R.id.iv_sign_in:
                // Logged-out users go to login with request code 1; logged-in users open the
                // punch-in page.
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, 1);
                } else {
                    PunchInActivity.Companion.start(mContext, false);
                }
                break;
        }
    }

    /**
     * Delegates the selection to HomeUtils; handleTabUI calls it after styling.
     */
    public void switchSubTab(int tabIndex) {
        HomeUtils.switchTab(mTabLayout, tabIndex);
    }
}
