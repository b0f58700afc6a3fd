/*
 * Every public method ends in runOnMain, which runs the toast code at once on the main thread or
 * posts it there from any other thread. The showMessage variants fall back to the Xutils context
 * when none is given and resolve resource ids on the calling thread. showCenterMessage adds
 * centred gravity, and showStaticToastMsg reuses one Toast object across calls.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.rallatec.cartoon.mankan.app.Xutils;

/**
 * Short toasts, shown through the application context. A call from a background thread is
 * passed to the main thread.
 */
public class ToastUtil {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The one toast of showStaticToastMsg: a new text replaces the one on screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static Toast sStaticToast;

    public static void showMessage(String msg) {
        showMessage(Xutils.getContext(), msg);
    }

    public static void showMessage(int resId) {
        showMessage(Xutils.getContext(), resId);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, final String msg, final int duration) {
        // Taken before posting, so the runnable holds only the application context and not the
        // caller's activity.
        final Context appContext = context.getApplicationContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }

    public static void showCenterMessage(Context context, final String msg) {
        final Context appContext = context.getApplicationContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showStaticToastMsg(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Touched only inside runOnMain, that is on the main thread, so the lazy creation
                // needs no lock.
                if (sStaticToast == null) {
                    sStaticToast = Toast.makeText(Xutils.getContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    sStaticToast.setText(msg);
                }
                sStaticToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; a thread without a
        // looper gets null and takes the post branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
