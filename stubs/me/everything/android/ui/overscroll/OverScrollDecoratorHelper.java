// Stand-in for the overscroll-decor library's helper for the support RecyclerView (the served build is for androidx only):
// no bounce effect; the view keeps the platform's edge glow when it is scrolled past its ends.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;

    /**
     * The orientation is the layout manager's anyway.
     */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
