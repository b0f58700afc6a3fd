/*
 * Shows the user's profile, balances and sign-in state, and sends taps on to the account screens.
 * onCreateView binds the views and subscribes to the message and event sources. initView then asks
 * PersonCenterPresenter for the user record, which comes back through showContent or showError.
 * That record is kept in userBean for the click handlers, while mTotalCoin is changed locally by
 * ConsumeEvent and cleared on logout. Pull-to-refresh and the bind, pay and some consume events
 * fetch the record again, and onResume either refreshes the sign-in icon or restores the
 * logged-out look.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.home.bean.NightMode;
import com.rallatec.cartoon.mankan.module.home.utils.NoticeDealwithUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.AssetsActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.BindAccountActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.InviteCodeActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MySettingActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */

public class PersonFragment extends BaseFragment implements
        IGenrialMvpView<UserBean> , IDisposeMessage{
    /**
     * Request code used when the sign-in or tasks tap opens LoginActivity; onActivityResult acts
     * on resultCode alone and does not compare this value.
     */
    public static final int LOGIN_REQ_CODE = 1;
    /**
     * Key in the "config" preferences read by newFunctionSignIn with a default of true, so a key
     * that was never written counts as set.
     */
    private static final String NEW_FUNCTION_SIGN_IN = "new_fun_person_sign_in";
    @BindView(R.id.title)
    TitlebarView mTitle;
    @BindView(R.id.my_wallet)
    TextView mMyWallet;
    @BindView(R.id.header_img)
    CircleImageView mHeaderImg;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.charge)
    SuperTextView mCharge;
    @BindView(R.id.level_view)
    TextView levelView;
    @BindView(R.id.coin_count)
    TextView coinCount;
    @BindView(R.id.diamond_count)
    TextView diamondCount;
    @BindView(R.id.read_card_count)
    TextView readCardCount;
    @BindView(R.id.dot)
    ImageView mDot;
    @BindView(R.id.click_to_login)
    TextView mClickToLogin;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.switch_night_mode)
    CheckBox switchNightMode;
    @BindView(R.id.ib_sign_in)
    ImageButton mIbSignIn;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;
    NoticeDealwithUtils mNoticeUtils;
    PersonCenterPresenter mPresenter;
    /**
     * Last record given to showContent; null before the first response or after a null one, so the
     * asset and bind taps check it first.
     */
    private UserBean userBean;
    /**
     * Copied from total_coin in showContent, lowered by ConsumeEvent codes 1 and 2 until the next
     * fetch overwrites it, and set to 0 on logout; showWalletInfo reads it.
     */
    private int mTotalCoin;

    /**
     * Both helpers take the base fragment's lifeCyclerSubject when the fragment is built, before
     * any view exists; the presenter only gets its view later, through attachView in initView.
     */
    public PersonFragment() {
        mPresenter = new PersonCenterPresenter(lifeCyclerSubject);
        mNoticeUtils = new NoticeDealwithUtils(lifeCyclerSubject);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_layout, container, false);
        ButterKnife.bind(this, view);
        // Subscribes to MessageCenter (diposeMessage) and EventBus (the @Subscribe handlers) with
        // each new view. Both are unregistered in onDestroyView.
        MessageCenter.getInstance().register(this);
        EventBus.getDefault().register(this);
        // Must follow ButterKnife.bind because it reads the bound views; it also sends the first
        // user and notice requests.
        initView();
        newFunctionSignIn();
        return view;
    }

    private void initView() {
        mPresenter.attachView(this);
        // The title bar gets a top margin equal to the status bar height so it sits below it; the
        // changed params are applied by setLayoutParams after the switch is set up.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        // The stored state is set before the listener is attached, so this first sync neither
        // saves a value nor posts a NightMode event.
        switchNightMode.setChecked(SettingManager.getInstance().isNightMode());
        switchNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the choice first, then posts a NightMode event on EventBus for other
                // subscribers.
                SettingManager.getInstance().setNightMode(isChecked);
                NightMode nightMode = new NightMode();
                nightMode.nightMode = isChecked;
                EventBus.getDefault().post(nightMode);
            }
        });
        mTitle.setLayoutParams(layoutParams);
        mTitle.setTitle("我的");
        // The login hint shows only for a logged-out user; showContent and handleLogoutEvent later
        // switch it.
        mClickToLogin.setVisibility(UserUtils.isLogin() ? View.GONE : View.VISIBLE);
        mTitle.getBack().setVisibility(View.GONE);
        // Makes the title bar a plain header: its click listeners are removed and the left
        // container loses its background.
        mTitle.setOnClickListener(null);
        mTitle.getLeftContainer().setOnClickListener(null);
        Utils.setBackground(mTitle.getLeftContainer(), null);
        mPresenter.getUserInfo(UserUtils.getUserId());
        // Any value other than -1 from getTabDot(3) shows the message dot; the my_msg tap clears
        // the same index 3 through AppMainActivity.clearDot.
        if (SettingManager.getInstance().getTabDot(3) != -1) {
            mDot.setVisibility(View.VISIBLE);
        }
        // Pull-to-refresh repeats both startup requests; showContent or showError stops the
        // spinner when the user request ends.
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNoticeUtils.getNewNotice(new PageRequestParams(), mDot);
                mPresenter.getUserInfo(UserUtils.getUserId());
            }
        });
        // Charge is hidden for a logged-out user and shown again by showContent.
        if (!UserUtils.isLogin())
            DisplayUtils.gone(mCharge);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);

        // The banner is added only when ADConfigs allows the slot keyed "19"; onDestroyView closes
        // it.
        if(ADConfigs.showAD(String.valueOf(19))){
            AdUtils.addCommBanner(mBannerContainer);
        }
        //请求个人中心信件
        mNoticeUtils.getNewNotice(new PageRequestParams(), mDot);

    }

    private void newFunctionSignIn() {
        // The flag is read as a boolean from the "config" preferences and defaults to true, so
        // showTips runs when the key is absent.
        boolean newFunFlag = (boolean) StorageUtils.getPreference(mContext,
                "config", NEW_FUNCTION_SIGN_IN, true);
        if (newFunFlag) {
            showTips();
        }
    }

    private void showTips() {
        // Adds a layout listener that removes itself on the first global layout pass of the
        // sign-in button, so it runs once.
        mIbSignIn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener is used only above API level 16; older devices use
                // the older removeGlobalOnLayoutListener name.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mIbSignIn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mIbSignIn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    private void refreshSignIn() {
        // Uses the overload with false and its own callback instead of the attached view, so only
        // the sign-in icon is updated; userBean and the balances stay as they are.
        mPresenter.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean response) {

                // Returns when the button field is not set, so setImageResource is never called on
                // null.
                if(mIbSignIn == null) return;
                if (response != null) {
                    // is_sign 0 gives the "no" icon and any other value the "yes" icon, the same
                    // rule showContent uses.
                    if (response.is_sign == 0) {
                        mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
                    } else {
                        mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is closed here, as are the registrations made in onCreateView, and the
        // presenter view is detached.
        AdUtils.closeCommBanner(mBannerContainer);
        MessageCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @OnClick({R.id.ib_sign_in, R.id.tasks, R.id.coinContainer, R.id.diamondContainer, R.id.readCardContainer, R.id.my_setting,
            R.id.suggestion, R.id.bind_account, R.id.my_code, R.id.my_msg, R.id.header_img, R.id.charge})
    public void onClick(View view) {
        // 未登录时只有头像可点击
        if (!UserUtils.isLogin() && view.getId() != R.id.header_img) {
            ToastUtil.showMessage("请先登陆");
            return;
        }
        switch (view.getId()) {
            // Sign-in and tasks both open PunchInActivity with false; the true variant is started
            // only from onActivityResult after a successful login.
            case R.id.ib_sign_in:
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                    return;
                }
                // Each tracked tap reports its statistics key, taken from string resources, before
                // it opens the next screen.
                AdPresenter.pVUVStatics(getString(R.string.personal_201000));
                PunchInActivity.Companion.start(mContext, false);
                break;
            case R.id.coinContainer:
                // Asset taps need the loaded record because AssetsActivity gets a type and an
                // amount: 1 with account_balance, 2 with give_coin, 3 with read_card_num.
                if (userBean == null) {
                    ToastUtil.showMessage("未获取到个人信息，请稍后再试");
                    return;
                }
                AdPresenter.pVUVStatics(getString(R.string.personal_201010));
                AssetsActivity.actionStart(getActivity(), 1, userBean.account_balance);
                break;
            case R.id.diamondContainer:
                if (userBean == null) {
                    ToastUtil.showMessage("未获取到个人信息，请稍后再试");
                    return;
                }
                AdPresenter.pVUVStatics(getString(R.string.personal_201011));
                AssetsActivity.actionStart(getActivity(), 2, userBean.give_coin);
                break;
            case R.id.readCardContainer:
                if (userBean == null) {
                    ToastUtil.showMessage("未获取到个人信息，请稍后再试");
                    return;
                }
                AdPresenter.pVUVStatics(getString(R.string.personal_201012));
                // read_card_num is text and is parsed here, so "5" passes 5; a value that is not a
                // number throws NumberFormatException.
                AssetsActivity.actionStart(getActivity(), 3, Integer.parseInt(userBean.read_card_num));
                break;
            case R.id.my_setting:
                MySettingActivity.actionStart(getActivity());
                break;
            case R.id.suggestion:
                FeedbackActivity.actionStart(getActivity());
                break;
            case R.id.tasks:
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                    return;
                }
                AdPresenter.pVUVStatics(getString(R.string.personal_201030));
                PunchInActivity.Companion.start(mContext, false);
                break;
            case R.id.my_code:
                AdPresenter.pVUVStatics(getString(R.string.personal_201050));
                InviteCodeActivity.actionStart(getActivity());
                break;
            case R.id.my_msg:
                // Opening messages hides the local dot and, when the host is AppMainActivity, also
                // clears tab dot 3 there.
                mDot.setVisibility(View.GONE);
                if(getActivity() instanceof  AppMainActivity){
                    ((AppMainActivity)getActivity()).clearDot(3);
                }
                AdPresenter.pVUVStatics(getString(R.string.personal_201060));
                // msg_type was stored by diposeMessage (1 for type-2 messages, otherwise 0); it is
                // passed to MyMessageActivity and then set back to 0.
                int type = (int) StorageUtils.getPreference(getActivity(), "config", "msg_type", 0);
                MyMessageActivity.actionStart(getActivity(), type);
                StorageUtils.setPreference(getActivity(), "config", "msg_type", 0);
                break;
            case R.id.header_img:
                if(!UserUtils.isLogin()){
                    // A logged-out avatar tap starts a visitor login through the presenter, and a
                    // logged-in tap does nothing; it returns early, so no statistic is sent.
                    mPresenter.loginVisitor();
                }
               return;
            case R.id.bind_account:
                // Binding needs user_id and is_binding from the loaded record; without that record
                // a centred toast is shown.
                if(userBean != null){
                    AdPresenter.pVUVStatics(getString(R.string.personal_201040));
                    BindAccountActivity.actionStart(getActivity(), userBean.user_id,userBean.is_binding);
                }else {
                    ToastUtil.showCenterMessage(mContext,"未登陆无法绑定");
                }
                break;
            case R.id.charge:
                // Charge sends both the pVUV statistic and an analytics event, then opens
                // ChargeActivity.
                AdPresenter.pVUVStatics(getString(R.string.personal_201020));
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.personal_300101));
                ChargeActivity.actionStart(getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindInfo(BindInfo bindInfo){
        // Only a successful bind result reloads the user record.
        if(!bindInfo.result) return;
        Log.i("test","bindInfo");
        mPresenter.getUserInfo(UserUtils.getUserId());
    }

    @Override
    public void showContent(UserBean data) {
        // userBean is stored before the null check, so a null response also clears it and the
        // asset taps then show the retry toast; the spinner stops in both cases.
        userBean = data;
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);

        if (userBean == null) {
            Log.e("PersonFragment", "userbean == null");
            return;
        }

        // Shows again the fields that the logged-out paths hid, charge among them.
        DisplayUtils.visible(mNickName, mUserId, mCharge, levelView);
        GlideImageLoader.load(userBean.headimgurl, mHeaderImg, GlideImageLoader.getHeaderConfig());
        mNickName.setText(userBean.nickname);
        mUserId.setText("ID: " + userBean.user_id);
        // Resets the local coin total to the server value, dropping any deductions made by
        // ConsumeEvent since the last fetch.
        mTotalCoin = userBean.total_coin;
        levelView.setText(userBean.level_char);
        coinCount.setText(String.valueOf(userBean.account_balance));
        diamondCount.setText(String.valueOf(userBean.give_coin));
        readCardCount.setText(String.valueOf(userBean.read_card_num));
        if (userBean.is_sign == 0) {
            mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
        } else {
            mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
        }
        mClickToLogin.setVisibility(View.GONE);
    }

    private void showWalletInfo() {
        // With mTotalCoin 120 the text is "我的钱包: 120金币"; lastIndexOf finds the unit at index 9, so
        // characters 9 to 11 become grey and 11dp.
        String content = "我的钱包: " + mTotalCoin + "金币";
        SpannableString spannableString = new SpannableString(content);
        String diamond = String.valueOf("金币");
        int index = content.lastIndexOf(diamond);
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, index + diamond.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 11)), index,
                    index + diamond.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mMyWallet.setText(spannableString);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void showError(int code, String msg) {
        // Stops the spinner first, then picks the toast by network state: no connection gives the
        // network message, otherwise the server message.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);

        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showMessage("网络未连接，请连接网络");
        } else {
            ToastUtil.showMessage("服务器连接异常");
        }
        // A logged-out user also gets the default avatar back.
        if (!UserUtils.isLogin()) {
            mHeaderImg.setImageResource(R.mipmap.ic_default_header);
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void diposeMessage(CartoonMessageBean messageBean) {
        // Does nothing while MyMessageActivity is in front; otherwise it shows the dot and records
        // which list that screen should open.
        if(!Xutils.getContext().isCurrentActivity(MyMessageActivity.class)){
            mDot.setVisibility(View.VISIBLE);
            // Type 2 stores msg_type 1, types 1 and 3 store 0, and any other type leaves the
            // stored value unchanged.
            switch (messageBean.type){
                case 1:
                case 3:
                    StorageUtils.setPreference(getActivity(), "config", "msg_type", 0);
                    break;
                case 2:
                    StorageUtils.setPreference(getActivity(), "config", "msg_type", 1);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        // Only mTotalCoin changes for codes 1 and 2, and no counts are redrawn; code 3 fetches the
        // whole record again, and other codes are ignored.
        switch (event.code) {
            case 1:
                BookInfo bookInfo = (BookInfo) event.obj;
                // obj is a BookInfo; a null book or an empty total_reward_num is skipped, so 300
                // coins minus "50" leaves 250.
                if (bookInfo == null || TextUtils.isEmpty(bookInfo.total_reward_num)) {
                    return;
                }
                int bookCoin = Integer.parseInt(bookInfo.total_reward_num);
                mTotalCoin -= bookCoin;
                break;
            case 2:
                // obj holds the cost as a boxed Integer and is unboxed by the cast.
                int cost = (int) event.obj;
                mTotalCoin -= cost;
                break;
            case 3:
                mPresenter.getUserInfo(UserUtils.getUserId());
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent logoutEvent) {
        // The event can arrive while the fragment is not attached to an activity; then no view is
        // touched.
        if (!isAdded() || getActivity() == null)
            return;
        // Resets the coin total and shows the logged-out look; charge is hidden later by
        // onResume's logged-out branch.
        mTotalCoin = 0;
        mHeaderImg.setImageResource(R.mipmap.ic_default_header);
        DisplayUtils.visible(mClickToLogin);
        DisplayUtils.gone(mNickName, mUserId);
        mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event){
        // Code 0 is ignored and any other code reloads the user record.
        if(event.code == 0) return;
        Log.i("test","bindEvent");
        mPresenter.getUserInfo(UserUtils.getUserId());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event){
        // Every pay action event reloads the record, whatever its content.
        mPresenter.getUserInfo(UserUtils.getUserId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent event) {
        // Any delivered sign-in event switches the icon to the "yes" image without a server call.
        if (event != null) {
            mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the login screen opens PunchInActivity with true.
        if (resultCode == Activity.RESULT_OK) {
            PunchInActivity.Companion.start(mContext, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user gets only the light sign-in check; a logged-out user gets the hidden
        // fields and default avatar restored.
        if (UserUtils.isLogin()) {
            refreshSignIn();
        } else {
            DisplayUtils.gone(mNickName, mUserId, mCharge);
            mHeaderImg.setImageResource(R.mipmap.ic_default_header);
            mClickToLogin.setVisibility(View.VISIBLE);
        }
        // The analytics page start and the page end in onPause share the simple class name, so
        // they pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
