/*
 * Hosts the app's four bottom tabs (shelf, home, category, person), each held as a fragment tagged
 * with its tab's title string and kept alive by hiding it rather than removing it. A tab change
 * runs switchTab, then onSelected, then showFragment, which also passes a one-shot sub-tab index
 * to the shelf or home fragment and reports the choice to analytics. onCreate registers with
 * EventBus and the message center, and onDestroy undoes both; onCreate also starts the database,
 * the download service, the sign-in check and, when phone-state permission is granted, a version
 * check. A back press goes first to a fragment-supplied IBackInterface, then to a shelf-to-person
 * redirect, then to a two-press exit guard.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.db.KanShuDbHelper;
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.SwipeBackActivity;
import com.rallatec.cartoon.mankan.common.view.tablayout.BottomTabLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectedListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.TabEntity;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.download.DatabaseManager;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBookService;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.errorlog.utils.ErrorLogUtil;
import com.rallatec.cartoon.mankan.module.home.ad.PaymentVersion;
import com.rallatec.cartoon.mankan.module.home.bean.NightMode;
import com.rallatec.cartoon.mankan.module.home.fragment.IBackInterface;
import com.rallatec.cartoon.mankan.module.home.fragment.NewHomeCategoryFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.NewHomeFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.PersonFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.ShelfFragment;
import com.rallatec.cartoon.mankan.module.makemoney.manager.TimerManager;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent;
import com.rallatec.cartoon.mankan.module.signin.dialog.SignInDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class AppMainActivity extends SwipeBackActivity implements OnTabSelectedListener,IDisposeMessage,
        IMvpView{

    /**
     * Tab indexes match both the order of the TabEntity list built in updateBtnTab and the keys of
     * mTabArray, so reordering one requires reordering the others.
     */
    public static final int   TAB_SHELF = 0;
    public static final int   TAB_HOME = 1;
    public static final int   TAB_CATEGORY = 2;
    public static final int   TAB_PERSON = 3;
    /**
     * The tab extra travels as a String (actionStart writes "" + tabIndex) and parseIntent reads
     * it with Integer.parseInt, so a non-numeric value throws; the sub-tab extra is an int.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_SUB_TAB_INDEX = "sub_tab_index";
    /**
     * Set by a fragment through setBackInterface and asked first on every back press; it is only
     * ever replaced through that setter.
     */
    private IBackInterface mBackInterface;
    protected ImageView mCover;
    /**
     * Stays on the home tab when the intent carries no tab extra.
     */
    private int mCurTabIndex = TAB_HOME;
    private BottomTabLayout mBottomTabLayout;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always exceed the 2000 ms window.
     */
    private long mExitTime = 0;
    /**
     * Maps each tab index to its title string, which doubles as that tab's fragment tag.
     */
    private SparseArray<String> mTabArray = new SparseArray<>();
    private Toast mToast;
    private ImmersionBar mImmersionBar;
    /**
     * One-shot sub-tab index: parseIntent reads it (default 1), showFragment hands it to the shelf
     * or home fragment, then resets it to -1 so later plain tab clicks do not reapply it.
     */
    private int mSubTabIndex;
    private PunchInPresenter mPresenter=new PunchInPresenter(this,lifeCyclerSubject);
    private PaymentVersion paymentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        paymentVersion = new PaymentVersion(this);
        EventBus.getDefault().register(this);
        initStatusbar();
        // initView must run before parseIntent, because parseIntent calls switchTab, which needs
        // mBottomTabLayout and mTabArray.
        initView();
        parseIntent();
        register();
        initData();
        getSignIn();
        // The version check is skipped when the permission is not granted; no permission request
        // is made here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            VersionUpdateManager.getInstance().checkVersion(this,false);
        }


    }

    /**
     * 夜间模式切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(NightMode event) {
        // Keeps the night cover in step with NightMode events posted after start-up; initView sets
        // its first state.
        mCover.setVisibility(event.nightMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 通知是否完成分享任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishTask(ShareEvent event) {
        TimerManager.getInstance().finisTask(event.taskId, event.bookId);
    }

    private void initData() {
        DatabaseManager.initializeInstance(new KanShuDbHelper(Xutils.getContext()));
        ErrorLogUtil.httpLogSwitch();
        DownloadBookService.actionStart(this);
    }


    /**
     * On first launch this clears the flag and calls isGiveCoin(0), so no sign-in dialog appears
     * that session; on later launches it fetches the user and may show the sign-in dialog.
     */
    private void getSignIn() {
        /** 首次安装奖励 */
        if (SettingManager.getInstance().isFirstLaunchApp()) {
            SettingManager.getInstance().setFirstLaunchApp(false);
            paymentVersion.isGiveCoin(0);
        } else {
            UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
                @Override
                public void onResponse(UserBean result) {
                    // Any is_sign value other than 1 shows the dialog; a null result or a network
                    // error shows nothing.
                    if (result != null && result.is_sign != 1)
                        SignInDialog.Companion.show(AppMainActivity.this, result.sign_coin, mPresenter);
                }

                @Override
                public void onError(int errorType, String error) {
                }
            }, lifeCyclerSubject);
        }
    }

    /**
     * init runs once plain and again with dark status-bar font where supported; any exception is
     * printed and swallowed so the activity still starts.
     */
    private void initStatusbar(){
        try {
            mImmersionBar= ImmersionBar.with(this);
            mImmersionBar.init();
            if(ImmersionBar.isSupportStatusBarDarkFont()){//支持状态栏颜色调节
                mImmersionBar.statusBarDarkFont(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void register() {
        MessageCenter.getInstance().register(this);
    }

    private void unregister() {
        MessageCenter.getInstance().unregister(this);
    }


    /**
     * Called from onCreate and onNewIntent; an empty or missing tab extra keeps mCurTabIndex. For
     * example, actionStart(activity, 0, 2) yields "0", so the shelf tab opens with sub-tab 2.
     */
    private void parseIntent() {
        String index = getIntent().getStringExtra(EXTRA_TAB_INDEX);
        if (!TextUtils.isEmpty(index)) {
            mCurTabIndex = Integer.parseInt(index);
        }
        mSubTabIndex = getIntent().getIntExtra(EXTRA_SUB_TAB_INDEX, 1);
        switchTab(mCurTabIndex);
    }


    public void setBackInterface(IBackInterface backInterface) {
        mBackInterface = backInterface;
    }

    private void initView() {
        mTabArray.put(TAB_SHELF, getString(R.string.shelf));
        mTabArray.put(TAB_HOME, getString(R.string.home));
        mTabArray.put(TAB_CATEGORY, getString(R.string.category));
        mTabArray.put(TAB_PERSON, getString(R.string.person));

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mainLayout.setLongClickable(true);
        mBottomTabLayout = (BottomTabLayout) findViewById(R.id.bottom_bar);
        mCover = (ImageView) findViewById(com.rallatec.cartoon.mankan.R.id.cover);
        mCover.setVisibility(SettingManager.getInstance().isNightMode() ? View.VISIBLE : View.GONE);
        // Built once and reused, so repeated shows and the cancel in onKeyDown act on the same
        // toast.
        mToast = Toast.makeText(this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        //tab配置
        updateBtnTab();
    }

    private void updateBtnTab() {
        List<TabEntity> dataList = new ArrayList<>();

        dataList.add(new TabEntity(R.mipmap.ic_bookshelf_gray, R.mipmap.ic_bookshelf_blue,
                getString(R.string.shelf),
                getResources().getColor(R.color.bottom_tab_text_color),
                getResources().getColor(R.color.bottom_tab_shelf_text_color)));

        dataList.add(new TabEntity(
                R.mipmap.ic_home_gray, R.mipmap.ic_home_red,
                getString(R.string.home),
                getResources().getColor(R.color.bottom_tab_text_color),
                getResources().getColor(R.color.bottom_tab_home_text_color)
        ));

        dataList.add(new TabEntity(R.mipmap.ic_classify_gray, R.mipmap.ic_classify_purple,
                getString(R.string.category),
                getResources().getColor(R.color.bottom_tab_text_color),
                getResources().getColor(R.color.bottom_tab_category_text_color)));

        dataList.add(new TabEntity(R.mipmap.ic_mine_gray, R.mipmap.ic_mine_yellow,
                getString(R.string.person),
                getResources().getColor(R.color.bottom_tab_text_color),
                getResources().getColor(R.color.bottom_tab_person_text_color)));

        // Entries are added in index order (shelf 0, home 1, category 2, person 3), so list
        // positions equal the TAB_ constants.
        mBottomTabLayout.setListForCustom(dataList);
        mBottomTabLayout.setSelectedListener(this);
    }

    public BottomTabLayout getBottomTabLayout() {
        return mBottomTabLayout;

    }


    /**
     * Returns at once if the activity is finishing; otherwise it hides every added fragment, then
     * shows the tab's existing fragment or adds a new one.
     */
    private void showFragment(int id) {

        if (isFinishing()) {
            return;
        }

        String tag = mTabArray.get(id);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment in the manager, not only the tab fragments, so only the chosen
        // tab's fragment is shown afterwards.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!Utils.isEmptyList(fragmentList)) {
            for (Fragment f : fragmentList) {
                if (f != null && f.isAdded()) {
                    transaction.hide(f);
                }
            }
        }

        mCurTabIndex = id;

        // A reused fragment gets switchSubTab(mSubTabIndex), which is -1 unless an intent has just
        // set it.
        if (fragment != null && fragment.isAdded()) {
            transaction.show(fragment);
            if (fragment instanceof ShelfFragment) {
                ((ShelfFragment) fragment).switchSubTab(mSubTabIndex);

            } else if (fragment instanceof NewHomeFragment) {
                ((NewHomeFragment) fragment).switchSubTab(mSubTabIndex);
            }
        } else {
            // Only the home and shelf fragments receive the sub-tab index, and only as creation
            // arguments.
            if (id == TAB_HOME) {
                fragment = new NewHomeFragment();
                Bundle data = new Bundle();
                data.putInt(EXTRA_SUB_TAB_INDEX, mSubTabIndex);
                fragment.setArguments(data);

            } else if (id == TAB_CATEGORY) {
                fragment = new NewHomeCategoryFragment();

            } else if (id == TAB_SHELF) {
                fragment = new ShelfFragment();
                Bundle data = new Bundle();
                data.putInt(EXTRA_SUB_TAB_INDEX, mSubTabIndex);
                fragment.setArguments(data);

            } else if (id == TAB_PERSON) {
                fragment = new PersonFragment();
            }

            transaction.add(R.id.main_fragment, fragment, mTabArray.get(id));
        }

        // commitAllowingStateLoss lets the switch go through even after state is saved, as can
        // happen when onNewIntent arrives.
        transaction.commitAllowingStateLoss();
        // The reset makes the sub-tab apply to this switch only.
        mSubTabIndex = -1;
        Log.d("wcy", "end");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with mExitTime 0, a press at t=10000 shows the toast and stores 10000; a press
        // at t=11500 is within 2000 ms, falls through, and super handles back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBackInterface != null && mBackInterface.onBackPressed()) {
                return true;
            }
            // When the click-to-shelf flag is set, back on the shelf goes to the person tab once
            // and clears the flag.
            if (SettingManager.getInstance().isClickToShelf() && mCurTabIndex == TAB_SHELF) {
                switchTab(TAB_PERSON);
                SettingManager.getInstance().setClickToShelf(false);
                return true;
            }
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                mToast.show();
                return true;
            }
        }
        // Also reached for every non-back key, so the exit toast is cancelled on any such key.
        mToast.cancel();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and message-center registrations made in onCreate.
        super.onDestroy();
        mImmersionBar.destroy();
        VersionUpdateManager.getInstance().clearReference();
        EventBus.getDefault().unregister(this);
        unregister();
        GlideImageLoader.clearMemory(this);
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because parseIntent reads getIntent().
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Updates the bar's selection, shows the fragment through onSelected, then restores every
     * tab's dot from the values saved in SettingManager.
     */
    public void switchTab(int tabIndex) {
        mCurTabIndex = tabIndex;
        mBottomTabLayout.setCurrentIndexForCustom(mCurTabIndex);
        onSelected(tabIndex);
        List<TabEntity> dataList = mBottomTabLayout.getList();
        for(int i=0;i<dataList.size();i++){
            mBottomTabLayout.setNewsForCustom(SettingManager.getInstance().getTabDot(i), i);
        }
    }

    /**
     * Defaults to the slide-in animation.
     */
    public static void actionStart(Activity activity, int tabIndex) {
        actionStart(activity, tabIndex, true);
    }

    /**
     * Starts without a transition animation and is the only starter that sets a sub-tab; the
     * others leave parseIntent to default it to 1.
     */
    public static void actionStart(Activity activity, int tabIndex, int subTabIndex) {
        Intent intent = new Intent(activity, AppMainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, "" + tabIndex);
        intent.putExtra(EXTRA_SUB_TAB_INDEX, subTabIndex);
        activity.startActivity(intent);
    }

    public static void actionStart(Activity activity, int tabIndex, boolean animate) {
        Intent intent = new Intent(activity, AppMainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, "" + tabIndex);
        activity.startActivity(intent);
        if (!animate) {
            return;
        }
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public static void actionStart(Activity activity) {
        actionStart(activity, TAB_HOME);
    }

    /**
     * The analytics event id and the PV/UV id differ for the home, shelf and person tabs, while
     * category uses the same id for both; indexes outside 0..3 log nothing.
     */
    @Override
    public void onSelected(int index) {
        showFragment(index);
        if (TAB_HOME == index) {
            MobclickAgent.onEvent(this, getString(R.string.home_000100));
            AdPresenter.pVUVStatics(getString(R.string.home_100100));
        } else if (TAB_CATEGORY == index) {
            MobclickAgent.onEvent(this, getString(R.string.classify_100100));
            AdPresenter.pVUVStatics(getString(R.string.classify_100100));
        } else if (TAB_SHELF == index) {
            MobclickAgent.onEvent(this, getString(R.string.bookrack_200100));
            AdPresenter.pVUVStatics(getString(R.string.home_bookrack_100100));
        } else if (TAB_PERSON == index) {
            MobclickAgent.onEvent(this, getString(R.string.personal_300100));
            AdPresenter.pVUVStatics(getString(R.string.personal_100100));
        }
    }


    /**
     * Saving -1 means the next switchTab restores this tab without its dot.
     */
    public void clearDot(int tabIndex){
        mBottomTabLayout.cleanNewsForCustom(tabIndex);
        SettingManager.getInstance().saveTabDot(tabIndex,-1);
    }

    /**
     * Puts a dot on the person tab unless that tab is showing or MyMessageActivity is current;
     * saving 0 lets switchTab restore the dot later.
     */
    @Override
    public void diposeMessage(CartoonMessageBean msg) {
        if (mCurTabIndex!= AppMainActivity.TAB_PERSON
                && !Xutils.getContext().isCurrentActivity(MyMessageActivity.class)
                ) {
            mBottomTabLayout.setNewsForCustom(0, TAB_PERSON);
            SettingManager.getInstance().saveTabDot(TAB_PERSON, 0);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }


    /**
     * Loading callbacks from IMvpView show no UI here.
     */
    @Override
    public void showLoading(String pageState) {

    }

    @Override
    public void dismissLoading() {

    }
}
