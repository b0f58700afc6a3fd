/*
 * A single, process-wide wrapper around the system DownloadManager, created lazily from the
 * application context. It looks up a download by id (its local URI string, its content Uri, its
 * status) and exposes the manager for queries and removal. It also checks that the download
 * provider package is not disabled and can open that provider's settings page. download hands the
 * URL to an external ACTION_VIEW handler instead of enqueuing a request.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

public class DownloadUtils {
    /**
     * volatile makes the fully constructed instance visible to other threads in the double-checked
     * getInstance.
     */
    private static volatile DownloadUtils sInstance;

    private Context mAppContext;
    private DownloadManager mDownloadManager;

    private DownloadUtils(Context context) {
        // Holding the application context keeps the singleton from retaining an Activity.
        this.mAppContext = context.getApplicationContext();
        mDownloadManager = (DownloadManager) mAppContext.getSystemService(mAppContext.DOWNLOAD_SERVICE);
    }

    public static DownloadUtils getInstance(Context context) {
        // The outer check skips locking after creation, and the inner check stops two threads from
        // both creating an instance. The context passed on later calls is ignored.
        if (sInstance == null) {
            synchronized (DownloadUtils.class) {
                if (sInstance == null) {
                    sInstance = new DownloadUtils(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * @param url         下载连接
     * @param title       通知栏标题
     * @param description 通知栏内容
     * @param outPutName  下载文件转移到外部存储的名称
     */
    public long download(String url, String title, String description, String outPutName) {

        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url=Uri.parse(url);
        intent.setData(content_url);
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mAppContext.startActivity(intent);

        return 123;
    }

    /**
     * 获取下载apk路径
     *
     * @param downloadId
     * @return
     */
    public String getDownloadPath(long downloadId) {
        // Returns the COLUMN_LOCAL_URI string of the matching row, or "" when the cursor is null
        // or has no row.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
                    return cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 获取下载apk路径
     * @param downloadId
     * @return
     */
    public Uri getDownloadUri(long downloadId){
        // DownloadManager gives null here unless the download succeeded, and AppInstallReceiver
        // treats that null as a failed download.
        return mDownloadManager.getUriForDownloadedFile(downloadId);
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    /**
     * 获取下载状态
     *
     * @param downloadId
     * @return
     */
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                    return cursor.getInt(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        // -1 means no row was found; otherwise the value is one of DownloadManager's STATUS_*
        // codes.
        return -1;
    }

    /**
     * 是否可以下载
     *
     * @return
     */
    public boolean canDownload() {
        int state = 1;
        try {
            // If the provider package is absent, this call throws; the catch below turns that into
            // false.
            state = mAppContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // The default and enabled states both count as usable; only the three disabled states
        // block downloading.
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
    }

    /**
     * 跳转至下载管理器
     */
    public void skipToDownloadManager() {
        String ourPackage = "com.android.providers.downloads";
        //跳转到应用详情
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects which app's details page the settings screen opens.
        intent.setData(Uri.parse("package:" + ourPackage));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent);
    }
}
