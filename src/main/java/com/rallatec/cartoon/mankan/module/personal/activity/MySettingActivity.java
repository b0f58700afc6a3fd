/*
 * Settings screen. It shows the image cache size, which is computed on a pool thread and posted
 * back to the main thread. Three check boxes start from SettingManager values and write each
 * change back. Turning off mobile auto-download can post a DownloadCmd on EventBus, after a
 * confirm dialog when mobile data is in use. Clearing the cache deletes disk data in the
 * background and resets the label to zero at once. Other rows open version checking, the about
 * page and the user agreement.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.book.download.DownloadCmd;
import com.rallatec.cartoon.mankan.module.book.download.DownloadDataHelper;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * One onCheckedChanged serves all three switches, telling them apart by view id.
 */
public class MySettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.cache_size) TextView mCacheSize;
    LoadingDialog mLoadingDialog;

    @BindView(R.id.switch_auto_buy) CheckBox switchAutoBuy;
    @BindView(R.id.switch_auto_download_wifi) CheckBox switchAutoDownloadWifi;
    @BindView(R.id.switch_auto_download_mobile) CheckBox switchAutoDownloadMobile;

    SettingManager settingManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_layout);
        ButterKnife.bind(this);
        setTitle("设置");
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        showCacheSize();

        settingManager = SettingManager.getInstance();
        // Auto-buy is stored as an int, and only the value 1 shows as checked.
        switchAutoBuy.setChecked(settingManager.isAutoBuy() == 1);
        switchAutoDownloadWifi.setChecked(settingManager.isAutoDownloadWifi());
        switchAutoDownloadMobile.setChecked(settingManager.isAutoDownloadMobile());

        // Listeners are attached after the initial setChecked calls, so loading the saved values
        // does not fire onCheckedChanged, write the values back or post download commands.
        switchAutoBuy.setOnCheckedChangeListener(this);
        switchAutoDownloadMobile.setOnCheckedChangeListener(this);
        switchAutoDownloadWifi.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_auto_buy:
                settingManager.setAutoBuy(isChecked ? 1 : 0);
                break;
            case R.id.switch_auto_download_mobile:
                // The setting is saved before any dialog appears, so pressing cancel still leaves
                // mobile auto-download off.
                settingManager.setAutoDownloadMobile(isChecked);
                // The confirm dialog appears only when the switch is turned off while
                // is3gConnected reports true. Turning it on, or turning it off on another network,
                // takes the else branch.
                if(!isChecked && NetUtils.is3gConnected(this)){
                    CustomDialog dialog = new CustomDialog(getActivity());
                    dialog.setContent("您正在使用2G/3G/4G网络下载, 是否确定暂停下载?");
                    dialog.goneTitle();
                    dialog.setCallback(new CustomDialog.Callback() {
                        @Override
                        public void onSure(Dialog d) {
                            d.dismiss();
                            DownloadCmd cmd = new DownloadCmd();
                            // Unlike the code 5 command below, this command carries the current
                            // user id.
                            cmd.user_id = UserUtils.getUserId();
                            cmd.code = 4;
                            EventBus.getDefault().post(cmd);
                        }

                        @Override
                        public void onCancel(Dialog d) {
                            d.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    // This command is posted without a user_id and without asking first.
                    DownloadCmd cmd = new DownloadCmd();
                    cmd.code = 5;
                    EventBus.getDefault().post(cmd);
                }
                break;
            case R.id.switch_auto_download_wifi:
                settingManager.setAutoDownloadWifi(isChecked);
                break;
        }
    }

    @OnClick({R.id.clear_cache, R.id.version_update, R.id.about_us, R.id.user_protocol})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache:
                CustomDialog.show(this, "提示", "确定清除缓存吗？", new CustomDialog.Callback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        // The deletions run on a pool thread because they are disk I/O, and
                        // Glide's clearDiskCache must not be called on the main thread.
                        ThreadPoolUtil.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(MySettingActivity.this).clearDiskCache();
                                DiskLruCacheUtils.clear();
                                DownloadDataHelper.getInstance().deleteAll();
                            }
                        });
                        // These steps run at once on the main thread without waiting for the
                        // background task, so the label shows zero size before the files are
                        // actually gone.
                        DownloadDataHelper.getInstance().pauseImgOnly();
                        String cacheSize = FileUtils.getFormatSize(0.0);
                        mCacheSize.setText(cacheSize);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, false);
                break;
            case R.id.version_update:
                VersionUpdateManager.getInstance().checkVersionFromNet(this, true);
                break;
            case R.id.about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.user_protocol:
                UserProtocolActivity.actionStart(this, Constants.URL_USER_PROTOCOL, "用户协议");
                break;
        }
    }

    /**
     * Adds the size of the "imgcache" folder in the app cache dir to the size of the DiskLruCache
     * dir, formats the total, and hands the text to the main thread.
     */
    private void showCacheSize() {
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    final String cacheSize = FileUtils
                            .getFormatSize(
                                    FileUtils.getFolderSize(
                                            new File(
                                                    FileUtils.getCacheDir(Xutils.getContext())
                                                    , "imgcache"))
                                            + FileUtils.getFolderSize(new File(DiskLruCacheUtils.getCacheDir())));

                    // The label must be updated on the main looper. The null check skips the
                    // update if the field has been cleared by then.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCacheSize != null) {
                                mCacheSize.setText(cacheSize);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * MobclickAgent page start and end use the class's simple name as the page name.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
