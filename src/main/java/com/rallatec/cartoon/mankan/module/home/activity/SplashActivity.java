/*
 * Shows the app's startup screen: on creation it starts a book-category fetch, refreshes ad
 * settings and requests runtime permissions, and doAction schedules the next step once the
 * permission helper reports all permissions applied (or at once below API 23). After the delay, a
 * first run opens the guide page and marks it seen, and later runs either load a splash ad,
 * handled by this class's SplashADListener callbacks, or go straight to LaunchActivity. The
 * canJump flag, shared by onResume, onPause and next, keeps the jump to LaunchActivity from
 * happening while the page is in the background. lifeCyclerSubject emits on destroy so requests
 * bound to it stop.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.PermissionHelper;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.book.bean.BookCategory;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity implements SplashADListener {

    /**
     * Emits BaseActivity.ACTION_DESTORY from onDestroy; the category request in initBookTypes ends
     * on it through takeUntil, and it is also handed to BookUtils.getGifts.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    public static final String KEY_BOOK_CATEGORY = "book_catogory_list";
    /**
     * Preference key in the "config" file: 0, the default, means the guide has not been shown, and
     * doAction writes 1 after opening it.
     */
    public static final String GUIDE_PARAM = "guide_v";
    public static final String KEY_FIRST = "key_first";
    /**
     * Base delay in milliseconds before doAction moves on; returning users wait DELAYS - 650 = 850
     * ms.
     */
    public static final int DELAYS = 1500;
    public static final int READ_PHONE_STATE_CODE = 18;
    public static final int WRITE_EXTERNAL_STORAGE_CODE = 19;
    public static final int ACCESS_FINE_LOCATION_CODE = 20;

    /**
     * Created only on API 23 and above, in getPermissions; the result callbacks below forward to
     * it.
     */
    private PermissionHelper mPermissionHelper;

    private ViewGroup container;
    private TextView mSkipView;
    private ImageView splashHolder;

    private SplashAD splashAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the category fetch before the layout is set; its result only writes the cache.
        initBookTypes();

        ADConfigs.updateAdConfig();

        // Below API 23 this calls doAction right away, but doAction only posts a delayed Runnable,
        // so container and mSkipView are assigned further down before it runs.
        getPermissions();

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);


        container = (ViewGroup) this.findViewById(R.id.splash_container);
        mSkipView = (TextView) findViewById(R.id.skip_view);
        // The skip control stays disabled until onADTick has seen more than 800 ms of countdown.
        mSkipView.setEnabled(false);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);

        View viewCover = findViewById(com.rallatec.cartoon.mankan.R.id.cover);
        boolean night = SettingManager.getInstance().isNightMode();
        viewCover.setVisibility(night ? View.VISIBLE : View.GONE);

        Xutils.getContext();
        Xutils.getConfig();

        // Signed-in users get their info merged here; visitors are logged in later, after
        // permissions, in getPermissions.
        if (UserUtils.isLogin()) {
            new PersonCenterPresenter(null).mergeUserInfo(UserUtils.getUserId());
        }
    }


    private void doAction() {

        Handler handler = new Handler(Looper.getMainLooper());

        // Any value other than 0 takes the ad or launch branch, but only exactly 1 shortens the
        // delay.
        final int isGuide = (int) StorageUtils.getPreference(this, "config", GUIDE_PARAM, 0);

        int timeLength;

        if (isGuide == 1) {
            timeLength = DELAYS - 650;
        } else {
            timeLength = DELAYS;
        }


        // Runs on the main looper after timeLength ms, e.g. 1500 ms on first launch and 850 ms
        // once the flag is 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isGuide == 0) {
                    GuideActivity.Companion.actionStart(SplashActivity.this);
                    StorageUtils.setPreference(SplashActivity.this, "config", GUIDE_PARAM, 1);
                } else {
                    // When the ad config allows it, the ad callbacks decide when this page is
                    // left; otherwise it goes straight to LaunchActivity.
                    if (ADConfigs.showAD(String.valueOf(1))) {
                        fetchSplashAD(SplashActivity.this, container, mSkipView, getString(R.string.ad_app_id), getString(R.string.ad_splash_pos_id), SplashActivity.this, 0);
                    } else {
                        LaunchActivity.Companion.actionStart(SplashActivity.this);
                        finish();
                    }
                }

            }
        }, timeLength);
    }

    /**
     * Set by onResume and next, cleared by onPause; true means the page is in the foreground or a
     * jump is waiting for the next resume.
     */
    public boolean canJump = false;

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        //U盟统计时长
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // A jump requested while paused, where next only set the flag, is carried out here; the
        // first resume only arms the flag.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        //U盟统计时长
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        // Clearing it makes next defer the jump instead of starting LaunchActivity while in the
        // background.
        canJump = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for Back and Home so this method does not pass them on; other keys get the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {

            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
    }

    private void getPermissions() {
        // Below API 23 permissions are granted at install, so the flow proceeds at once, without
        // the visitor login or date info fetch of the other branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doAction();

            BookUtils.getGifts(true, null, lifeCyclerSubject);
        } else {
            mPermissionHelper = new PermissionHelper(this);
            mPermissionHelper.setPermissionModels(new PermissionHelper.PermissionModel[]{
                    new PermissionHelper.PermissionModel("电话", Manifest.permission.READ_PHONE_STATE,
                            "我们需要读取手机信息的权限来标识您的身份", READ_PHONE_STATE_CODE),
                    new PermissionHelper.PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_CODE),
                    new PermissionHelper.PermissionModel("定位", Manifest.permission.ACCESS_FINE_LOCATION,
                            "允许获取手机的定位权限，才可以正常的打开应用", ACCESS_FINE_LOCATION_CODE)});
            mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
                @Override
                public void onAfterApplyAllPermission() {
                    // Logs in as a visitor only when no user is signed in.
                    if (!UserUtils.isLogin()) {
                        new PersonCenterPresenter(null).loginVisitor();
                    }

                    BookUtils.getDateInfos(null);
                    doAction();

                    BookUtils.getGifts(true, null, lifeCyclerSubject);
                    Xutils.getConfig();
                }

                @Override
                public void onApplyOnPermission(int requestCode) {

                }
            });
            // Starts the request flow; results come back through onRequestPermissionsResult and
            // onActivityResult.
            mPermissionHelper.applyPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Created with fetchDelay 0 and this activity as listener; the result arrives through
        // onNoAD, onADPresent, onADTick and onADDismissed.
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    public void onADDismissed() {

        // Goes through next so a dismissal while paused is deferred to onResume.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.d("AD_DEMO", "LoadSplashADFail, eCode=" + error.getErrorCode() + "errorMsg" + error.getErrorMsg());

        // With no ad there is no countdown, so the page leaves at once without checking canJump.
        LaunchActivity.Companion.actionStart(SplashActivity.this);
        finish();
    }

    @Override
    public void onADPresent() {
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
    }

    @Override
    public void onADClicked() {
        Log.d("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Shows whole seconds left: 4100 ms gives 4.1, rounded to 4.
        mSkipView.setText(String.format(getString(R.string.ad_click_to_skip), Math.round(millisUntilFinished / 1000f)));
        // The first tick stores its remaining time as the baseline; skipping unlocks once the
        // countdown has dropped more than 800 ms below it, e.g. 5000 then 4100 is 900 ms.
        if (mFirstGDTFinished == 0) {
            mFirstGDTFinished = millisUntilFinished;
        } else if (mFirstGDTFinished - millisUntilFinished > 800) {
            mSkipView.setEnabled(true);
        }
    }

    /**
     * Remaining time at the first ad tick; 0 means no tick has been seen yet.
     */
    private long mFirstGDTFinished = 0;

    @Override
    public void onADExposure() {
    }

    /**
     * Opens the launch page only while this page is in the foreground; otherwise the jump
     * happens on the next onResume.
     */
    private void next() {
        // Example: the ad is clicked, onPause clears canJump, onADDismissed calls this and sets it
        // back, and the next onResume calls next again, which now opens LaunchActivity.
        if (canJump) {
            LaunchActivity.Companion.actionStart(SplashActivity.this);
            finish();
        } else {
            canJump = true;
        }
    }

    private void initBookTypes() {
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        BookService service = retrofitHelper.createService(BookService.class);
        // Parameters start as the common BaseRequestParams fields, turned from JSON into a map,
        // then get type and types set to "1".
        Map<String, String> params = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
        params.put("type", "1");
        params.put("types", "1");

        service.getBookOptions(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCyclerSubject)
                .subscribe(new BaseObserver<List<BookCategory>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookCategory>> response, List<BookCategory> result, Disposable disposable) {
                        // Null or empty results leave the cached category list unchanged.
                        if (result != null && !result.isEmpty()) {
                            DiskLruCacheUtils.put(KEY_BOOK_CATEGORY, result);
                        }
                    }
                });
    }
}
