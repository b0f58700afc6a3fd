/*
 * Application class that, only in the main app process, starts push, crash capture, activity
 * tracking, swipe-back support, a remote config fetch and leak watching. A lifecycle listener
 * keeps mActivityStack in creation order: it pushes activities on create and removes them on
 * destroy. Opening the main screen finishes every other tracked activity, and resuming any
 * non-splash screen without a login triggers a visitor login. The stack helpers read or finish
 * entries in that list; a plain finish() leaves an entry in place until onActivityDestroyed
 * removes it. Ad SDKs start lazily through initAd, at most once per type.
 */
package com.rallatec.cartoon.mankan.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.ak.torch.shell.TorchAd;
import com.hubcloud.adhubsdk.AdHub;
import com.inmobi.sdk.InMobiSdk;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.CrashHandler;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.BGASwipeBackHelper;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SplashActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.ConfigBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterModel;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.Stack;

public class Xutils extends MultiDexApplication {
    /**
     * Oldest activity first; the last element is the most recently created one, and every helper
     * below reads this list.
     */
    private Stack<Activity> mActivityStack = new Stack<>();
    /**
     * These static flags make initAd start each ad SDK at most once per process.
     */
    private static boolean isInit360;
    private static boolean isInitAdHub;
    private static boolean isInitInMobi;
    /**
     * Set only in onCreate of the main process, so getContext returns null in other processes or
     * before onCreate.
     */
    private static Xutils sContext;
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // In any other process none of the setup below runs.
        if (!Utils.isCurApp(this)) return;
        sContext = this;
        jpushInit();//启动推送业务
        crashHandlerInit();//异常捕获模块
        registerLifeRecycle();//声明周期管理
        BGASwipeBackHelper.init(null);

        getConfig();
        // When this is the analyzer process, refWatcher stays null and getRefWathcher returns
        // null.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            refWatcher = LeakCanary.install(this);
        }
    }

    /**
     * 管理activity的生命周期,用于控制activity的跳转逻辑
     */
    private void registerLifeRecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof AppMainActivity) {//主页面
                    // This runs before the new main activity is added, so only earlier activities
                    // are finished, except any other AppMainActivity instance. They leave the
                    // stack later, through onActivityDestroyed.
                    finishAllExcept(AppMainActivity.class);
                }
                mActivityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof SplashActivity)) {//非启动页未登录时游客登录
                    if (!UserUtils.isLogin()) {
                        // This is checked on every resume, so each resume while logged out starts
                        // another visitor login, through a presenter with no view.
                        new PersonCenterPresenter(null).loginVisitor();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This is where finished activities actually leave the stack, since finish() alone
                // does not remove them.
                removeActivity(activity);
            }
        });
    }

    public static void initAd(int adType) {
        // Unknown types do nothing; every branch needs getContext to be non-null, meaning onCreate
        // has run in the main process.
        switch (adType) {
            case 2: // 360
                if (!isInit360) {
                    TorchAd.initSdk(getContext(), false, false);
                    isInit360 = true;
                }
                break;
            case 7: // AdHub
                if (!isInitAdHub) {
                    AdHub.initialize(getContext(), sContext.getString(R.string.ad_adhub_app_id));
                    isInitAdHub = true;
                }
                break;
            case 3: // InMobi
                if (!isInitInMobi) {
                    InMobiSdk.init(getContext(), sContext.getString(R.string.ad_inmobi_account_id));
                    isInitInMobi = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 推送功能初始化
     */
    private void jpushInit() {
        JPushInterface.setDebugMode(false);     //设置开启日志,发布时请关闭日志
        JPushInterface.init(getApplicationContext());            // 初始化 JPush
        // The returned registration id is discarded here.
        JPushInterface.getRegistrationID(getApplicationContext());
    }


    /**
     * 设置crash处理类
     */
    private void crashHandlerInit() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    public static Xutils getContext() {
        return sContext;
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

    public static void getConfig() {
        new PersonCenterModel().getConfig(new INetCommCallback<ConfigBean>() {
            @Override
            public void onResponse(ConfigBean bean) {
                // On a null bean or an error, SettingManager keeps its previous values.
                if (bean == null) {
                    return;
                }
                // The server sends flags as integers, and only 1 counts as true; for example,
                // is_tougao 0 gives setShowTougao(false).
                SettingManager.getInstance().setClearCache(bean.is_test_channel == 1);
                SettingManager.getInstance().setShowTougao(bean.is_tougao == 1);
                SettingManager.getInstance().setTougaoH5(bean.h5_url);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public RefWatcher getRefWathcher() {
        return refWatcher;
    }

    /**
     * 返回上一个activity，可使得avtivity 为null
     *
     * @param activity
     * @return
     */
    @Nullable
    public Activity getPenultimateActivity(Activity activity) {
        // Traces: with [A,B,C], passing C returns B and passing B returns A; with [A,B], passing A
        // returns B; with fewer than two entries it returns null. A null activity throws inside
        // the try, and the second-to-last entry already picked is returned.
        Activity newTempActivity = null;
        try {
            if (mActivityStack.size() > 1) {
                newTempActivity = mActivityStack.get(mActivityStack.size() - 2);
                if (activity.equals(newTempActivity)) {
                    int activityIndex = mActivityStack.indexOf(activity);
                    if (activityIndex > 0) {
                        newTempActivity = mActivityStack.get(activityIndex - 1);
                    } else if (mActivityStack.size() == 2) {
                        newTempActivity = mActivityStack.lastElement();//取最后一个
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTempActivity;
    }

    public boolean isSwipeBackEnable() {
        // Swipe-back is allowed only when another tracked activity lies beneath the current one.
        return mActivityStack.size() > 1;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        // No duplicate check is made, and onActivityCreated already adds every created activity.
        mActivityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        try {
            // lastElement throws on an empty stack, which is turned into a null result.
            return mActivityStack.lastElement();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取之前Activity
     */
    public Activity preActivity() {
        // For example, with 3 entries the index is 1, the activity below the top.
        int index = mActivityStack.size() - 2;
        if (index < 0) {
            return null;
        }
        return mActivityStack.get(index);

    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        // Unlike currentActivity, this throws NoSuchElementException on an empty stack.
        Activity activity = mActivityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity（重载）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removing before finishing updates the stack at once; the later removal in
            // onActivityDestroyed then finds nothing.
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 移除指定的Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        try {
            // Iterating over a copy lets finishActivity remove entries from the real stack without
            // breaking the loop. Any exception stops the loop and is only printed.
            for (Activity activity : new ArrayList<>(mActivityStack)) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否存在activity
    public boolean existActivity(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            // Only an exact class match counts; subclasses of cls do not.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        int i, size = mActivityStack.size();
        // finish() does not remove entries, so indexing stays valid. The stack is then cleared,
        // and the later destroy callbacks find nothing to remove.
        for (i = 0; i < size; i++) {
            if (null != mActivityStack.get(i))
                mActivityStack.get(i).finish();
        }
        mActivityStack.clear();
    }


    /**
     * 结束除cls以外的所有Activity
     */
    public void finishAllExcept(Class<?> cls) {
        int size = mActivityStack.size();
        // Entries are not removed here; the stack shrinks as onActivityDestroyed runs for each
        // finished activity.
        for (int i = 0; i < size; i++) {
            Activity activity = mActivityStack.get(i);
            if (null != activity && !activity.getClass().equals(cls))
                activity.finish();
        }
    }

    /**
     * 结束Activity堆栈中cls以上的所有activity
     *
     * @param cls
     */
    public void returnToActivity(Class<?> cls) {

        while (mActivityStack.size() != 0) {
            // This finishes and removes from the top until the exact class is on top. For example,
            // with [A,B,C] and cls A, it finishes C and then B. If no match exists, the stack is
            // emptied.
            if (mActivityStack.peek().getClass() != cls) {
                finishActivity(mActivityStack.peek());
            } else {
                break;
            }
        }
    }

    /**
     * 查询是否已经打开这个Activity
     *
     * @param cls
     * @return
     */
    public boolean isOpenActivity(Class<?> cls) {
        if (mActivityStack != null) {
            int size = mActivityStack.size();
            for (int i = 0; i < size; i++) {
                Activity activity = mActivityStack.get(i);
                if (activity != null && cls == activity.getClass()) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 退出应用程序
     *
     * @param skipExit 跳过退出，不虚拟机退出
     */
    public void AppExit(Context context, Boolean skipExit) {
        try {
            // Any exception from the service call is swallowed. The finally block still runs and
            // exits the VM unless skipExit is true; a null skipExit throws when it is unboxed
            // there.
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
        } catch (Exception e) {
        } finally {
            if (!skipExit) {
                // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                System.exit(0);
            }
        }
    }

    /**
     * 获取当前Activity界面的数量
     */
    public int getActivityCount() {
        if (mActivityStack != null) {
            return mActivityStack.size();
        }
        return 0;
    }

    /**
     * 判断是否是当前activity页面
     *
     * @param clazz
     * @return
     */
    public boolean isCurrentActivity(Class clazz) {
        Activity curAct = currentActivity();

        // This returns false on an empty stack or when the top activity's class is not exactly
        // clazz.
        if (curAct != null && curAct.getClass() == clazz) {
            return true;
        } else {
            return false;
        }
    }

}
