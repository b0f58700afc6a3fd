/*
 * Drives the self-update flow from three system broadcasts. When a download finishes, it checks
 * the broadcast's download id against the one saved under SP_DOWNLOAD_ID in the "download"
 * preferences. On a match it records the downloaded file's path and hands the file to
 * DownloadHelper.installApk, or shows a failure toast if DownloadManager has no file for that id.
 * When this app's own package is added or replaced, it resets the saved id and removes that entry
 * from DownloadManager through DownloadHelper.removeDownloadId.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;

import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_DOWNLOAD_ID;
import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_DOWNLOAD_PATH;
import static com.rallatec.cartoon.mankan.common.versioncheck.DownloadConstants.SP_NAME;

public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared against three actions in turn; any other action falls through and
        // does nothing.
        if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
            // -1 is the fallback when the extra is missing, and install can never match it because
            // it rejects a stored id of -1.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            install(context, downloadId);
        }
        else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            // PACKAGE_ADDED carries the package as a "package:" URI, and its scheme-specific part
            // is the bare package name.
            if(intent.getData() == null) return;
            String currentPackageName = intent.getData().getSchemeSpecificPart();
            // Package-added broadcasts arrive for any installed app, so cleanup runs only when the
            // added package is this one.
            if(currentPackageName.equals(context.getPackageName())){
                long downloadId = StorageUtils.getPreference(context,SP_NAME,SP_DOWNLOAD_ID,-1l);
                DownloadHelper.removeDownloadId(context,downloadId);
            }
        }
        else if(intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)){
            // No package check is needed here, because MY_PACKAGE_REPLACED is delivered only to
            // the app that was replaced.
            long downloadId = StorageUtils.getPreference(context,SP_NAME,SP_DOWNLOAD_ID,-1l);
            DownloadHelper.removeDownloadId(context,downloadId);
        }
    }

    /**
     * Proceeds only when the completed download is the one this app started and still has
     * recorded.
     */
    private static void install(Context context, long downloadId) {

        long id = StorageUtils.getPreference(context, SP_NAME, SP_DOWNLOAD_ID, -1l);
        // -1 is the "nothing pending" marker written by removeDownloadId. For example, a stored 57
        // and a broadcast 57 go on to install, while a broadcast 58 from some other download is
        // ignored.
        if(id != -1 && id == downloadId){//校验是否有相应的downloadId

            //获取下载好的app路径
            Uri uri = DownloadUtils.getInstance(context).getDownloadUri(downloadId);

            //下载失败
            if(uri == null){
                ToastUtil.showMessage(context,"下载失败");
            }
            else{
                // The path is saved so that DownloadHelper.removeFile can later find the file and
                // decide whether to delete it.
                StorageUtils.setPreference(context,SP_NAME,SP_DOWNLOAD_PATH,uri.getPath());
                DownloadHelper.installApk(context,uri,null);
            }
        }
    }
}
