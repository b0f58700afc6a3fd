/*
 * Fetches and installs update APKs. An instance holds a context and an optional progress callback,
 * and when a callback is given it reports download progress through a DownloadObserver registered
 * on the downloads content URI; detach unregisters that observer. The static methods install an
 * APK through an ACTION_VIEW intent, falling back to the system package installer and then to the
 * browser. They also compare an archive's package info with the running app, delete a stale
 * downloaded file and clear the stored download id. The "download" preferences (id, name, path,
 * download_url, origin_version) carry state between these steps and AppInstallReceiver.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;

import java.io.File;

import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_DOWNLOAD_NAME;
import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_DOWNLOAD_PATH;
import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_NAME;

public class DownloadHelper {
    /**
     * Set by registerContentObserver and null until then; unregisterContentObserver does nothing
     * while it is null.
     */
    DownloadObserver observer;
    Context mContext;
    DownloadObserver.ProgressCallback mCallback;
    /**
     * Becomes true once a non-null callback is supplied, and a later null callback does not reset
     * it. In that case an observer is still registered, but it returns early on every change.
     */
    boolean mShowProgress;

    public DownloadHelper(Context context, DownloadObserver.ProgressCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        if (this.mCallback != null) {
            mShowProgress = true;
        }
    }

    public void detach() {
        unregisterContentObserver(mContext);
    }

    /**
     * 设置回调
     * @param callback
     */
    public void setProgressCallback(DownloadObserver.ProgressCallback callback) {
        if(callback != null) mShowProgress = true;
        mCallback = callback;
    }

    /**
     * 下载进度回调
     */
    public void registerContentObserver(Context context, long downloadId, DownloadObserver.ProgressCallback progressCallback) {
        // A main-looper handler makes the observer's onChange and the posted progress callbacks
        // run on the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        observer = new DownloadObserver(mHandler, context, downloadId);

        // Passing true for descendants means changes to any URI under the downloads root reach the
        // observer, which then filters by its own download id.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"),true,observer);

        // A change that arrives before the callback is set is skipped, because onChange returns
        // early while the callback is null.
        observer.setProgressCallback(progressCallback);
    }

    /**
     * Each registerContentObserver call overwrites the field, so only the most recently registered
     * observer can be removed here.
     */
    public void unregisterContentObserver(Context context) {
        if (observer == null) return;
        context.getContentResolver().unregisterContentObserver(observer);
    }


    /**
     * 比较apk文件和应用程序的信息
     *
     * @param info
     * @return 包名相同且apk的版本高于当前应用版本时返回true
     */
    public static boolean compare(PackageInfo info, Context context) {
        // Same package and a strictly higher versionCode are both required. For example, an
        // archive at 12 against an installed 11 gives true, 11 against 11 gives false, and a null
        // info gives false.
        if (info == null) return false;
        return (context.getPackageName().equals(info.packageName) && info.versionCode > Utils
                .getVersionCode(context));
    }

    /**
     * 获取包信息
     *
     * @param context
     * @param filePath
     * @return
     */
    public static PackageInfo getApkInfo(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();
        // Returns null when the file cannot be parsed as a package archive, and compare then
        // treats the file as not newer.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager
                .GET_ACTIVITIES);
        return packageInfo;
    }


    private static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }


    public static void removeFile(Context context) {
        // A missing key yields "", and a File for an empty path does not exist, so nothing is
        // deleted.
        String prePath = StorageUtils.getPreference(context, SP_NAME, SP_DOWNLOAD_PATH, "");
        if (prePath != null) {
            File file = new File(prePath);
            if (file != null && file.exists()) {
                PackageInfo info = DownloadHelper.getApkInfo(context, prePath);
                // The file is kept only if it is a newer build of this same app; older,
                // same-version, foreign or unreadable archives are deleted.
                if (!DownloadHelper.compare(info, context)) {
                    file.delete();
                }
            }
        }
    }


    public static void installApk(Context context, Uri uri, String downloadUrl) {
        // This path is used only below Android N. For example, a stored name of "app" gives
        // Download/app.apk in public storage.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), (String) StorageUtils.getPreference(context, SP_NAME, SP_DOWNLOAD_NAME, "") + ".apk");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        else{
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // The second attempt names the system package installer activity explicitly.
                intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                context.startActivity(intent);
            } catch (Exception e2) {
                // As a last resort the download URL is reopened in a browser; a null or empty
                // downloadUrl falls back to the stored "download_url".
                downloadByBrower(context, TextUtils.isEmpty(downloadUrl) ? StorageUtils.getPreference(context, DownloadConstants.SP_NAME, "download_url", "") : downloadUrl);
            }

            // Written only when the first startActivity failed; downloadByBrower writes the same
            // key.
            StorageUtils.setPreference(context, DownloadConstants.SP_NAME, "origin_version", Utils.getVersionCode(context));
        }
    }


    /**
     * Checks in order that external storage is mounted and the download provider is enabled, then
     * starts the download and records its id and name. If either check fails, the URL goes to the
     * browser instead.
     */
    private void startDownload(Context context, String url, String title, String description, String outputName) {
        if (hasSDCard()) {
            if (DownloadUtils.getInstance(context).canDownload()) {
                long id = DownloadUtils.getInstance(context).download(url, title, description, outputName);
                // The stored id is what AppInstallReceiver compares against the completion
                // broadcast.
                StorageUtils.setPreference(context, DownloadConstants.SP_NAME, DownloadConstants.SP_DOWNLOAD_ID, id);
                StorageUtils.setPreference(context, DownloadConstants.SP_NAME, DownloadConstants.SP_DOWNLOAD_NAME, outputName);

                if(mShowProgress){
                    registerContentObserver(context,id,mCallback);
                }

            } else {
                Log.d("download", "不支持下载。。");
                downloadByBrower(context, url);
            }
        } else {
            Log.d("download", "手机未安装SD卡");
            downloadByBrower(context, url);
        }
    }


    /**
     * 删除downloadID
     *
     * @param context
     * @param id
     */
    public static void removeDownloadId(Context context, long id) {
        // The id is reset to -1 first, which the receiver reads as no pending download.
        StorageUtils.setPreference(context, DownloadConstants.SP_NAME, DownloadConstants.SP_DOWNLOAD_ID, -1l);

        DownloadUtils.getInstance(context).getDownloadManager().remove(id);
    }

    /**
     * 下载apk
     *
     * @param downloadUrl 下载地址
     * @param title       通知标题
     * @param description 通知内容
     * @param outPutName  生成的文件的名字，即xxx.apk中的xxx的值
     */
    public void downloadApk(String downloadUrl, String title, String description, String outPutName) {
        // Stored so that installApk can fall back to this URL when it is called without one.
        StorageUtils.setPreference(mContext, DownloadConstants.SP_NAME, "download_url", downloadUrl);

        downloadByBrower(mContext, downloadUrl);
    }

    /**
     * 把下载任务交给系统浏览器
     *
     * @param context
     * @param downloadUrl
     */
    public static void downloadByBrower(Context context, String downloadUrl) {
        // A null or empty URL starts nothing and leaves origin_version unchanged.
        if(TextUtils.isEmpty(downloadUrl)) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = Uri.parse(downloadUrl);
        // NEW_TASK is required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(url);

        context.startActivity(intent);
        StorageUtils.setPreference(context, DownloadConstants.SP_NAME, "origin_version", Utils.getVersionCode(context));
    }
}
