/*
 * Turns download provider changes into progress reports for one download id. Each onChange queries
 * DownloadManager for that id, computes a percentage and posts the callback to the handler given
 * at construction. It unregisters itself once the download reports success or the downloaded byte
 * count reaches the total. DownloadHelper creates it with a main-looper handler and registers it
 * on the downloads URI.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

public class DownloadObserver extends ContentObserver {
    private Context mContext;
    private Handler mHandler;
    private DownloadManager mDownloadManager;
    private long mDownloadId;
    private ProgressCallback mProgressCallback;
    private DownloadManager.Query mQuery;

    public DownloadObserver(Handler handler, Context context, long downloadId) {
        super(handler);
        mHandler = handler;
        mContext = context;
        mDownloadManager = DownloadUtils.getInstance(mContext).getDownloadManager();
        // The query is built once here and reused on every change.
        mQuery = new DownloadManager.Query().setFilterById(downloadId);
        this.mDownloadId = downloadId;
    }

    public void setProgressCallback(ProgressCallback callback) {
        mProgressCallback = callback;
    }


    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Without a callback there is nobody to report to, so the query is skipped entirely.
        if (mProgressCallback == null) return;

        Cursor cursor = mDownloadManager.query(mQuery);
        try {
            // If no row exists, for example because the download was removed, there is nothing to
            // report.
            if (!cursor.moveToFirst()) return;

            final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager
                    .COLUMN_BYTES_DOWNLOADED_SO_FAR));
            final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager
                    .COLUMN_TOTAL_SIZE_BYTES));
            // A zero total is skipped to avoid dividing by zero.
            if (bytes_total == 0) return;
            // The multiplication by 100L happens in long arithmetic. For example, 30,000,000 of
            // 60,000,000 bytes gives 3,000,000,000, which would overflow int but here yields 50.
            final int progress = (int) (bytes_downloaded * 100L / bytes_total);

            // The values are final so the posted Runnable can capture them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressCallback.onProgress(bytes_downloaded, bytes_total, progress,mDownloadId);
                }
            });

            // Either condition stops the watching, and no callbacks follow after this point.
            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                    || bytes_downloaded == bytes_total) {
                mContext.getContentResolver().unregisterContentObserver(this);
            }
        } finally {
            cursor.close();
        }
    }

    public interface ProgressCallback {
        /**
         * @param downloadedBytes 已下载的字节
         * @param totalBytes      总大小
         * @param progress        进度
         */
        void onProgress(int downloadedBytes, int totalBytes, int progress,long downloadId);
    }

}
