/*
 * Runs a request loop over the PermissionModel array. applyPermissions asks for the first missing
 * permission. The activity forwards the system's answer to onRequestPermissionsResult, and a grant
 * starts the scan again from the top. A refusal leads to a dialog whose positive button either
 * re-runs the scan or opens the settings page, and onActivityResult resumes the scan on return.
 * The activity must forward both callbacks, and setPermissionModels must be called first because
 * the array is iterated directly.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the given permissions one after another. A refused permission is explained and asked
 * again; once the system no longer asks ("don't ask again"), the app's settings page is opened.
 * Leaving either dialog with "退出" closes the activity. When all are granted,
 * onAfterApplyAllPermission is called.
 */
public class PermissionHelper {
    /**
     * Request code for the settings page; onActivityResult reacts only to this value, so other
     * startActivityForResult calls of the activity must use different codes.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    private Activity mActivity;
    private PermissionModel[] mPermissionModels;
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setPermissionModels(PermissionModel[] permissionModels) {
        mPermissionModels = permissionModels;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener onApplyPermissionListener) {
        mOnApplyPermissionListener = onApplyPermissionListener;
    }

    /**
     * Requests the first permission not yet granted; with none left, the listener is told.
     */
    public void applyPermissions() {
        // Only one permission is requested per pass. For example, with CAMERA granted and STORAGE
        // missing, only STORAGE is asked for; once it is granted, the next pass finds nothing
        // missing and calls the listener. The array order sets the order of the prompts.
        for (PermissionModel model : mPermissionModels) {
            if (ContextCompat.checkSelfPermission(mActivity, model.permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{model.permission}, model.requestCode);
                return;
            }
        }
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results whose request code no model owns are ignored, so the activity can forward every
        // permission result it receives.
        final PermissionModel model = findPermissionModel(requestCode);
        if (model == null) {
            return;
        }
        // Only the first result is checked because each request carries a single permission; an
        // empty result array counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onApplyOnPermission(requestCode);
            }
            applyPermissions();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, model.permission)) {
            showDialog(model.explain, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applyPermissions();
                }
            });
        } else {
            // Otherwise the system will not prompt again, so the settings page is the only place
            // left to grant the permission.
            showDialog("请在打开的设置页面的权限中开启" + model.name + "权限，以正常使用本应用", "去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openApplicationSettings();
                        }
                    });
        }
    }

    /**
     * Back from the settings page: asks again for what is still missing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            applyPermissions();
        }
    }

    private void showDialog(String message, String positive, DialogInterface.OnClickListener onPositive) {
        // On a finishing activity no dialog is shown, and the request flow stops there.
        if (mActivity.isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled with back or an outside touch, so the user must choose
        // either the positive action or leaving.
        new AlertDialog.Builder(mActivity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                })
                .show();
    }

    private void openApplicationSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mActivity.getPackageName()));
        // Started for a result so that onActivityResult fires on return, whatever the user changed
        // in settings.
        mActivity.startActivityForResult(intent, REQUEST_OPEN_APPLICATION_SETTINGS_CODE);
    }

    private PermissionModel findPermissionModel(int requestCode) {
        // The first model with a matching code is returned, so duplicate request codes resolve to
        // the earlier model.
        for (PermissionModel model : mPermissionModels) {
            if (model.requestCode == requestCode) {
                return model;
            }
        }
        return null;
    }

    public interface OnApplyPermissionListener {
        /**
         * Every permission is granted.
         */
        void onAfterApplyAllPermission();

        /**
         * The permission asked with requestCode was granted.
         */
        void onApplyOnPermission(int requestCode);
    }

    /**
     * Describes one permission to ask for; requestCode ties the system's answer back to this
     * model.
     */
    public static class PermissionModel {
        /**
         * 权限名称, shown in the settings hint
         */
        public String name;
        public String permission;
        /**
         * 申请理由, shown when the permission was refused
         */
        public String explain;
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }
}
