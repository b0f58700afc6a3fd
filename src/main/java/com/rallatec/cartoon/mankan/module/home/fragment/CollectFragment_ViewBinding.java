/*
 * Binds four views from a fragment's root view into CollectFragment fields when constructed, and
 * clears those fields in unbind. The target reference is kept only until unbind, so calling unbind
 * a second time throws instead of silently doing nothing.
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

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  @UiThread
  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type;
    // the quoted field name is used in that error message.
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind finds null and hits the
    // exception above.
    this.target = null;

    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
    target.mAdContainer = null;
  }
}
