package com.rallatec.cartoon.mankan.common.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.rallatec.cartoon.mankan.R;

/**
 * Pull-to-refresh set-up and ending.
 */
public class SwipeRefreshHelper {

    public static void init(SwipeRefreshLayout swipeRefresh, SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(listener);
    }

    /**
     * Ends the pull-to-refresh of a finished request (either may be null). The list's load-more
     * row is armed again by the adapter itself when its data changes.
     */
    public static void swipeRefreshCompleted(SwipeRefreshLayout swipeRefresh, RecyclerView.Adapter adapter) {
        controlRefresh(swipeRefresh, false);
    }

    /**
     * Shows (true) or hides (false) the refresh spinner.
     */
    public static void controlRefresh(SwipeRefreshLayout swipeRefresh, boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }
}
