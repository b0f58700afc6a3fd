/*
 * Connects NewRecommendFragment's four view fields to views found in a root view: the list, the
 * empty layout, the swipe-refresh container and the list container. Each lookup requires the view
 * to exist with the given type, so a missing or wrongly typed view fails in the constructor.
 * unbind nulls those fields and clears the stored target, and a second call throws
 * IllegalStateException.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class NewRecommendFragment_ViewBinding implements Unbinder {
    private NewRecommendFragment target;

    @UiThread
    public NewRecommendFragment_ViewBinding(NewRecommendFragment target, View source) {
        this.target = target;

        target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", RecyclerView.class);
        target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mRvContainer = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.rv_container, "field 'mRvContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewRecommendFragment target = this.target;
        // Clearing target right after this check is what makes a repeated unbind fail.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecylerView = null;
        target.mEmptyLayout = null;
        target.mSwipeRefresh = null;
        target.mRvContainer = null;
    }
}
