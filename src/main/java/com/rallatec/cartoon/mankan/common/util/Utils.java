/*
 * Stateless static helpers that share no state. They cover null-tolerant cleanup of RxJava
 * disposables, dialogs and cursors; small checks such as phone format, day of the week and the
 * debug flag; package and process queries through PackageManager and ActivityManager; and keyboard
 * handling, including a reflective clean-up of InputMethodManager fields. When a system query
 * fails, the query helpers return a neutral value: 0, "", null or true.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;

/**
 * 常用的静态方法
 */
public class Utils {
    /**
     * Anchored at both ends so the whole string must match: "13812345678" passes, while
     * "+8613812345678" and "12812345678" fail.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static void dispose(Disposable disposable) {
        // Subscriptions already disposed are skipped, so calling this twice on the same one does
        // no harm.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Disposes every subscription of the list and empties it.
     */
    public static void dispose(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            dispose(disposable);
        }
        // Clearing afterwards lets the same list collect new subscriptions, so the list passed in
        // must be mutable.
        disposables.clear();
    }

    public static void dismissDialog(Dialog... dialogs) {
        // Only dialogs currently showing are dismissed, and null entries are skipped.
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 11 digits starting with 13..19, e.g. 13812345678.
     */
    public static boolean checkCellphone(String phone) {
        return phone != null && CELLPHONE.matcher(phone).matches();
    }

    /**
     * Today's day of the week: 1 Monday ... 6 Saturday, 7 Sunday.
     */
    public static int checkWeeks() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting one moves Monday (2) to 1 and
        // Saturday (7) to 6, and Sunday is set to 7 separately.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /**
     * Appends the params to the url as query parameters, e.g. ("http://a/b?x=1", {user_id=7})
     * gives "http://a/b?x=1&user_id=7".
     */
    public static String linkUrl(String url, Map<String, String> params) {
        // Query parameters already in the url are kept and the new ones are appended after them.
        // appendQueryParameter encodes keys and values, so a space becomes %20.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 80, so any transparency is lost; NO_WRAP produces a single
        // line of Base64 with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only is reported as
        // unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMachine() {
        return Build.MODEL;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 here, and "" in getVersionName, stand for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request the basic package info, which already holds the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The application's manifest meta-data value under key, as a string; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Values of any type are turned into text with String.valueOf, so an integer meta-data
            // value of 100 gives "100".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isApkInDebug(Context context) {
        // Checks the debuggable flag of the installed package rather than any build-type name.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when this process runs the app's main process (its name is the package name), so the
     * application's set-up is done once and not again in the push or other service processes.
     */
    public static boolean isCurApp(Context context) {
        String processName = getProcessName(context);
        // When the process name cannot be found, the answer is true, so an unknown process is
        // treated as the main one.
        return processName == null || context.getPackageName().equals(processName);
    }

    /**
     * True when no screen of the app is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing manager or process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The match is by package name, so only the main process is checked. Its importance
            // must be exactly FOREGROUND, so a screen that is visible but not in front
            // (IMPORTANCE_VISIBLE) counts as background.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            // The current process is found in the running list by its pid.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to close the keyboard for, so nothing
        // happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the input and opens the keyboard for it after delayMillis (the screen must be laid
     * out first).
     */
    public static void showSoftKeyboard(final EditText editText, long delayMillis) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested inside the delayed task, so both the focus and the keyboard
                // wait for the delay.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    /**
     * The input method manager keeps the last focused views of a closed screen; clearing them
     * lets the screen be collected.
     */
    public static void fixInputMethodManagerLeak(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is cleared only when it points to a view of this activity, so views belonging
        // to another screen that now holds the input method are left alone.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                // These are private fields of the platform class; setAccessible lifts the access
                // check so they can be read and set.
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // the field is not there on this system version
            }
        }
    }
}
