/*
 * Static helpers that read the display metrics of the context's resources and set visibility on
 * any number of views. Nothing is cached: each call reads the metrics again.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.view.View;

/**
 * Screen sizes, dp conversion and view visibility.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px instead of 27.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name among the platform's own resources, and getIdentifier
        // returns 0 when no such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void invisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    private static void setVisibility(int visibility, View... views) {
        // Null entries are skipped, so views that a layout may lack can be passed in.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
