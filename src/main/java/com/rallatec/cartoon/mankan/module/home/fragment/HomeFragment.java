/*
 * Hosts the home screen: a three-tab pager (small cartoon, recommend, ranking list) under a
 * sliding tab bar, plus a search button and a sign-in banner. onCreate registers with EventBus and
 * reads the stored first-open flag into the static isFirst. onCreateView then binds the views,
 * builds the tabs, and sets the banner and the title background. The banner's visibility is set by
 * the user-info fetch, by the hide and sign-in clicks, and by the sign-in, logout and bind events.
 * Selecting a tab logs an analytics event and records mPosition. Once the app has been opened
 * before, it also shows an interstitial ad.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.utils.HomeUtils;
import com.rallatec.cartoon.mankan.module.home.utils.InterstitialAdUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.EasyGuide;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Preference key read by newFunctionSignIn, with true as its default.
     */
    private static final String NEW_FUNCTION_SIGN_IN = "new_fun_home_sign_in";
    //切换到排行榜页面
    public static final int RANKING_TAB = 2;

    /**
     * These indices follow the order in which initView adds the fragments: 0 is
     * SmallCartoonFragment, 1 is RecommendFragment and 2 is RankingListFragment.
     */
    public static final int SUBTAB_CONTINUE_CARTOON = 0;
    public static final int SUBTAB_RECOMMEND = 1;
    public static final int SUBTAB_RANKING = 2;

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.search)
    ImageView mSearch;
    @BindView(R.id.pager)
    EnableViewPager mPager;

    //立即签到（未签到的情况下）
    @BindView(R.id.fl_home_sign_in)
    FrameLayout mFlHomeSignIn;

    @BindView(R.id.title_layout)
    FrameLayout mTitleLayout;

    List<Fragment> mFragments;
    EasyGuide easyGuide;
    //判断应用是不是第一次打开
    public static final String IS_FIRST_OPEN = "is_first_open";
    /**
     * Static, so every instance shares it. onCreate overwrites it from the preference, and any
     * nonzero value turns on the interstitial ad for each tab selection.
     */
    static int isFirst;

    //请求登录
    public static final int LOGIN_REQ_CODE = 0x1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view exists, means the @Subscribe handlers below can
        // receive events from creation onward.
        EventBus.getDefault().register(this);

        // On the first launch the key is absent, so the default 0 is read and no ads show.
        // onDestroy then writes 1, so on a later launch this reads 1.
        isFirst = StorageUtils.getPreference(mContext, "config", IS_FIRST_OPEN, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_layout, container, false);
        ButterKnife.bind(this, root);
        // onDestroyView unregisters, so a view rebuilt for the same fragment must register again.
        // The check avoids registering twice on the first pass, when onCreate has already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // Logged-in users get the banner only if the server says they haven't signed in yet.
        // Logged-out users always see it.
        if (UserUtils.isLogin()) {
            refreshSignIn();
        } else {
            mFlHomeSignIn.setVisibility(View.VISIBLE);
        }

        // The "is_new_activities" flag in the "config" preferences chooses between ic_nav_new_year
        // and the default ic_nav background.
        if (StorageUtils.getPreference(mContext, "config", "is_new_activities", false)) {
            mTitleLayout.setBackgroundResource(R.mipmap.ic_nav_new_year);
        } else {
            mTitleLayout.setBackgroundResource(R.mipmap.ic_nav);
        }

        return root;
    }

    private void initView() {
        // Titles are matched to fragments by index, so the two lists must stay in the same order
        // and have the same length.
        String[] mTitles = {"条漫", "推荐", "排行"};
        mFragments = new ArrayList<>();

        mFragments.add(new SmallCartoonFragment());
        mFragments.add(new RecommendFragment());
        mFragments.add(new RankingListFragment());
        CustomFragmentAdapter mAdapter = new CustomFragmentAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mPager, mTitles);

        // Runs after setViewPager, so HomeUtils receives a tab layout that already has its tabs.
        HomeUtils.parseArgument(this, mTabLayout);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Stored in the static mPosition, which outlives this instance.
                mPosition = position;
                if (position == 0) {
                    MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000101));
                } else if (position == 1) {
                    MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000102));
                } else if (position == 2) {
                    MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000103));
                }
                // For example, isFirst 1 and a tap on "排行" (position 2) logs home_000103 and then
                // creates and shows a new InterstitialAdUtils for that selection.
                if (isFirst != 0) {
                    InterstitialAdUtils mInterstitialAdUtils = new InterstitialAdUtils(getActivity());
                    mInterstitialAdUtils.showAD();
                }
                refreshSmallCartoonHeader(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Defaults to 1, the recommend tab, and onDestroy resets it to 1.
     */
    public static int mPosition = 1;

    private void newFunctionSignIn() {
        boolean newFun = StorageUtils.getPreference(mContext, "config", NEW_FUNCTION_SIGN_IN, true);
        if (newFun) {
            showTips();
        }
    }

    private void showTips() {
    }


    /**
     * Fetches the current user's info and shows the banner when is_sign is 0, hiding it for any
     * other value. A null response or an error leaves the banner as it was.
     */
    private void refreshSignIn() {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean data) {
                // Returns early when the bound view field isn't set when the response arrives.
                if (mFlHomeSignIn == null) {
                    return;
                }
                if (data != null) {
                    if (data.is_sign == 0) {
                        mFlHomeSignIn.setVisibility(View.VISIBLE);
                    } else {
                        mFlHomeSignIn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        }, lifeCyclerSubject);
    }

    /**
     * All three clickable views route here, and the view id chooses the action.
     */
    @OnClick({R.id.search, R.id.iv_sign_in_hide, R.id.iv_sign_in})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                MobclickAgent.onEvent(Xutils.getContext(), getString(R.string.home_000104));
                SearchActivity.actionStart(getActivity());
                break;
            case R.id.iv_sign_in_hide:
                mFlHomeSignIn.setVisibility(View.GONE);
                break;
            case R.id.iv_sign_in:
                // Logged-out users go to login first, and onActivityResult opens the punch-in
                // screen after a successful login. Logged-in users go straight to punch-in.
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                } else {
                    PunchInActivity.Companion.start(mContext, false);
                }
                break;
        }
    }

    public ViewPager getPager() {
        return mPager;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the re-registration in onCreateView.
        EventBus.getDefault().unregister(this);
        if (easyGuide != null && easyGuide.isShowing()) {
            easyGuide.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //更改onCreate中获取的首次开启应用的值
        StorageUtils.setPreference(mContext, "config", IS_FIRST_OPEN, 1);
        // mPosition is static, so it is reset here to keep a stale tab index out of the next
        // instance.
        mPosition = 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of RESULT_OK opens punch-in, since requestCode is not compared. The
        // login started with LOGIN_REQ_CODE is the case this handles.
        if (resultCode == Activity.RESULT_OK) {
            PunchInActivity.Companion.start(mContext, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent signInEvent) {
        // Handlers run on the main thread (ThreadMode.MAIN), so they can change the banner's
        // visibility directly.
        if (signInEvent != null) {
            //签到成功
            mFlHomeSignIn.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent logoutEvent) {
        if (logoutEvent != null) {
            //退出登录
            mFlHomeSignIn.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        // A nonzero code re-checks the sign-in state and moves the pager to the small cartoon tab
        // (index 0).
        if (bindEvent.code != 0) {
            refreshSignIn();
            switchSubTab(SUBTAB_CONTINUE_CARTOON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and page end are keyed by the class's simple name, so onResume and
        // onPause must report the same string.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * After switching, refreshSmallCartoonHeader() acts only if the resulting tab is 0.
     */
    public void switchSubTab(int subTab) {
        HomeUtils.switchTab(mTabLayout, subTab);
        refreshSmallCartoonHeader();
    }


    public void refreshSmallCartoonHeader() {
        // A null mTabLayout means the views aren't bound yet, so nothing is done.
        if (mTabLayout != null && mTabLayout.getCurrentTab() == 0) {
            refreshSmallCartoonHeader(mTabLayout.getCurrentTab());
        }
    }

    public void refreshSmallCartoonHeader(int index) {
        // Indices at or past the fragment count return early. The index must also be non-negative,
        // because mFragments.get would throw otherwise.
        if (index >= mFragments.size()) {
            return;
        }
        Fragment fragment = mFragments.get(index);
    }
}
