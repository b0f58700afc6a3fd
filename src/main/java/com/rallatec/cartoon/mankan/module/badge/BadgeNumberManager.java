/*
 * One manager is built per from call and keeps only the application context. setBadgeNumber finds
 * the app's launcher activity, limits the count, and picks the channel by device maker. Nothing is
 * stored between calls, so each call sends the full count again.
 */
package com.rallatec.cartoon.mankan.module.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets the number on the app's launcher icon (0 clears it). Huawei/Honor launchers take it through
 * their settings provider; other launchers (Samsung, LG, ...) through the badge-count broadcast.
 * A launcher without badges ignores it.
 */
public class BadgeNumberManager {
    private static final String TAG = "BadgeNumberManager";

    private final Context mContext;

    private BadgeNumberManager(Context context) {
        // The application context is kept, so an activity passed in is not held by this object.
        mContext = context.getApplicationContext();
    }

    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    public void setBadgeNumber(int number) {
        // Both channels name the launcher activity by package and class. If the app has no launch
        // intent, or its intent has no component, the call returns with no badge.
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        if (launcher == null) {
            return;
        }
        // Negative input is raised to 0, e.g. -3 sends 0.
        int count = Math.max(0, number);
        String manufacturer = Build.MANUFACTURER;
        // The maker is compared ignoring case, so "HUAWEI" and "Honor" both take the provider
        // path.
        if ("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer)) {
            Bundle extra = new Bundle();
            extra.putString("package", launcher.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", count);
            try {
                mContext.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } catch (Exception e) {
                // Any failure of the provider call, e.g. on a launcher without that provider, is
                // only logged.
                Log.w(TAG, "huawei badge failed", e);
            }
        } else {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", launcher.getPackageName());
            intent.putExtra("badge_count_class_name", launcher.getClassName());
            mContext.sendBroadcast(intent);
        }
    }
}
