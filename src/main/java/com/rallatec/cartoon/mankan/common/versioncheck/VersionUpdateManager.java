/*
 * Coordinates the in-app update. checkVersion limits automatic checks through isNeedVersionUpdate,
 * and checkVersionFromNet calls VersionService and shows UpdateAppDialog with the download URL
 * when the server's upgrade number exceeds the installed version code. downLoad builds a
 * DownloadHelper, with a progress-dialog callback when mShowProgress is set, and starts the
 * download. clearReference detaches the latest helper's observer and cancels the latest call. All
 * of this state lives in one lazily created instance.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.book.dialog.UpdateAppDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionUpdateManager {
    /**
     * The elapsed whole days must exceed this value, so an automatic check needs at least two full
     * days since the stored time.
     */
    private static final int MAX_DAYS = 1;

    private VersionService mVersionService;
    private static VersionUpdateManager sVersionUpdateManager;
    private boolean mShowProgress;
    private Call<VersionInfoBean> mCall;
    private DownloadHelper mHelper;

    /**
     * Created lazily without a lock, so every caller gets the same instance only when the first
     * call comes from a single thread.
     */
    public static VersionUpdateManager getInstance() {
        if (sVersionUpdateManager == null) {
            sVersionUpdateManager = new VersionUpdateManager();
        }
        return sVersionUpdateManager;
    }

    public void setShowProgress(boolean showProgress) {
        this.mShowProgress = showProgress;
    }

    /**
     * 版本判断
     */
    public void checkVersion(Activity activity, boolean showProgress) {
        // The automatic check runs as non-manual, which means no loading dialog and no toast for
        // failures or an up-to-date result.
        if (VersionUpdateManager.isNeedVersionUpdate(activity)) {
            checkVersionFromNet(activity,false);
        }
        // Stored for later downLoad calls, whether or not a check ran.
        this.mShowProgress = showProgress;
    }

    /**
     * 从网络获取版本号
     */
    public void checkVersionFromNet(final Context context, final boolean isManual) {
        // The service is created on first use and reused afterwards.
        if(mVersionService == null) {
            RetrofitHelper helper = new RetrofitHelper();
            mVersionService = helper.createService(VersionService.class);
        }
        // Each call replaces mCall, so clearReference can cancel only the latest request.
        mCall = mVersionService.checkVersion(JsonUtils.jsonStrToMap(new VersionReqParams().toJsonStr()));
        final LoadingDialog dlg = new LoadingDialog(context,"正在加载中");
        // The dialog object is always created but is shown only for manual checks.
        if(isManual){
            dlg.show();
        }
        mCall.enqueue(new Callback<VersionInfoBean>() {
            @Override
            public void onResponse(Call<VersionInfoBean> call, Response<VersionInfoBean> response) {

                if(isManual){
                    dlg.dismiss();
                }

                // A call cancelled through clearReference is ignored once its dialog has been
                // dismissed.
                if(call.isCanceled()) return;

                VersionInfoBean bean = response.body();
                // Fails on a missing body, result or data, or on a present status with a
                // non-success code; a missing status alone is accepted.
                if (bean == null || bean.result == null || bean.result.data == null
                        || (bean.result.status != null && bean.result.status.code != Constants.ErrCode.SUCCESS)) {
                    if(isManual){
                        ToastUtil.showMessage(context, "检查更新失败");
                    }
                    return;
                }
                // For example, a server value of "15" against an installed 14 shows the dialog,
                // while "14" shows the up-to-date toast on manual checks.
                if (VersionUpdateManager.isCanUpdateFromNet(context, bean.result.data.upgrade_number)) {
                    UpdateAppDialog.show(context, bean.result.data.upgrade_number, bean.result.data.upgrade_desc, bean.result.data.upgrade_download_url);
                } else if (isManual) {
                    ToastUtil.showMessage(context, "已经是最新版本");
                }
            }

            @Override
            public void onFailure(Call<VersionInfoBean> call, Throwable t) {
                if(isManual){
                    dlg.dismiss();
                }

                if(call.isCanceled()) return;

                if(isManual){
                    ToastUtil.showMessage(context, "检查更新失败");
                }
            }
        });
    }

    /**
     * 是否需要更新
     */
    public static boolean isNeedVersionUpdate(Context context) {
        // A missing time defaults to 0, which makes the interval huge, so the check is due.
        long intevalTime = System.currentTimeMillis() - StorageUtils.getPreference(context, "config", "version_update_time", 0l);

        // The division floors to whole days. For example, 47 hours gives 1 and does not exceed
        // MAX_DAYS, while 48 hours gives 2 and does; the divisor, 86,400,000, fits in int.
        int days = (int) (intevalTime / (24 * 60 * 60 * 1000));

        boolean autoCheckVersionUpdate = StorageUtils.getPreference(context, "config", "is_auto_update", true);

        // Auto-update defaults to true when the "is_auto_update" flag has never been stored.
        return autoCheckVersionUpdate && days > MAX_DAYS;
    }


    public static boolean isCanUpdateFromNet(Context context, String upgradeNumber) {
        // A null or empty upgrade number means no update.
        if (TextUtils.isEmpty(upgradeNumber)) return false;
        // Surrounding spaces are trimmed, so " 15 " parses as 15; non-numeric text throws
        // NumberFormatException.
        int intUpgradeNumber = Integer.parseInt(upgradeNumber.trim());
        if (Utils.getVersionCode(context) < intUpgradeNumber) return true;
        else
            return false;
    }

    /**
     * 快速下载
     */
    public void downLoad(Context context, String downloadUrl) {
        // Stays null when progress is off, in which case DownloadHelper registers no observer.
        DownloadObserver.ProgressCallback callback = null;
        if(mShowProgress){
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("下载中...");
            dialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; the callback closes it once the download
            // completes.
            dialog.setCancelable(false);

            dialog.show();
            callback = new DownloadObserver.ProgressCallback() {
                @Override
                public void onProgress(int downloadedBytes, int totalBytes, int progress,long downloadId) {
                    Log.d("wcy","progress:"+progress);
                    if(dialog.isShowing()) dialog.setProgress(progress);
                    // The dialog closes only when all bytes have arrived and progress has reached
                    // 100.
                    if(downloadedBytes == totalBytes && progress >= 100){
                        dialog.dismiss();
                    }
                }
            };
        }
        // Replaces any previous helper, and clearReference detaches only this latest one.
        mHelper = new DownloadHelper(context, callback);
        // The app name serves as both the title and the output file name, and "点击安装" is the
        // description.
        mHelper.downloadApk(downloadUrl, context.getString(R.string.app_name), "点击安装", context.getString(R.string.app_name));
    }

    public void clearReference() {
        if(mHelper != null) mHelper.detach();

        if(mCall != null) mCall.cancel();
    }
}
