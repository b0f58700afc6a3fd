package com.rallatec.cartoon.mankan.common.view.swipebacklayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Swipe-back settings shared by every SwipeBackActivity. Set once from the application.
 */
public class BGASwipeBackHelper {

    /**
     * Views of these classes keep horizontal drags that start on them (for example pagers near the
     * left edge). Null means none.
     */
    private static List<Class<? extends View>> sProblemViewClassList;

    public static void init(List<Class<? extends View>> problemViewClassList) {
        sProblemViewClassList = problemViewClassList;
    }

    /**
     * Whether the visible view under (x, y) of root, or one of its parents there, is of a listed
     * class.
     */
    static boolean isProblemViewAt(View view, float x, float y) {
        if (sProblemViewClassList == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        for (Class<? extends View> clazz : sProblemViewClassList) {
            if (clazz.isInstance(view)) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && isProblemViewAt(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
