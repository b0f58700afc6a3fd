/*
 * Offers an app upgrade with a version tip and a description. Back and outside touches cannot
 * close it, so one of its two buttons has to be used. Either button stores the current time under
 * version_update_time in the config preferences before closing. The upgrade button starts a
 * download through VersionUpdateManager at once for connection type 0, asks for confirmation first
 * for type 1, and only closes for any other type; instances come only from the static show, which
 * applies the non-cancelable settings.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;

/**
 * 升级app dialog
 */
public class UpdateAppDialog extends Dialog {

    /**
     * Must be an Activity, because both show and the confirmation branch cast it.
     */
    private Context mContext;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_upgrade_desc)
    TextView mTvUpgradeDesc;
    private String mUpgradeNumber;
    private String mUpgradeDesc;
    private String mUpgradeUrl;

    private UpdateAppDialog(@NonNull Context context, String updateNumber, String upgradeDesc, String upgradeUrl) {
        super(context, R.style.dialog_style);
        mContext = context;
        mUpgradeNumber = updateNumber;
        mUpgradeDesc = upgradeDesc;
        mUpgradeUrl = upgradeUrl;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_update_app);
        ButterKnife.bind(this);
        mTvUpgradeDesc.setText(mUpgradeDesc);
        String s = "新版本V"+mUpgradeNumber+"特性";
        mTvTips.setText(Html.fromHtml(s));
    }

    @OnClick({R.id.ib_cancel, R.id.ib_go_upgrade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_cancel:
                StorageUtils.setPreference(mContext, "config", "version_update_time", System.currentTimeMillis());
                dismiss();
                break;
            case R.id.ib_go_upgrade:
                StorageUtils.setPreference(mContext, "config", "version_update_time", System.currentTimeMillis());
                // The confirmation dialog is built on the Activity rather than on this dialog, so
                // it stays up after the dismiss below, and its positive button starts the same
                // download as type 0.
                if (NetUtils.getNetConnectType(mContext) == 1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("确认更新");
                    builder.setMessage("当前环境不是WIFI，继续更新将耗损流量，是否确认继续？");
                    builder.setPositiveButton("确认更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VersionUpdateManager.getInstance().downLoad(mContext, mUpgradeUrl);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // When the Activity is finishing, nothing is shown and no download starts.
                    if (!((Activity)mContext).isFinishing()){
                        builder.show();
                    }
                } else if (NetUtils.getNetConnectType(mContext) == 0){
                    VersionUpdateManager.getInstance().downLoad(mContext, mUpgradeUrl);
                }

                dismiss();
                break;
        }
    }

    public static UpdateAppDialog show(Context context, String updateNumber, String upgradeDesc, String upgradeUrl) {
        // The cast happens before anything else is checked, so a non-Activity context throws
        // ClassCastException, while a null or finishing one returns null.
        if (context != null && !((Activity)context).isFinishing()){
            UpdateAppDialog dialog = new UpdateAppDialog(context, updateNumber, upgradeDesc, upgradeUrl);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
