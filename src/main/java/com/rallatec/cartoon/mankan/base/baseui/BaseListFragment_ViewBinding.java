/*
 * Wires BaseListFragment's three view fields. The constructor finds each required view by id in
 * source and casts it to the field's type. unbind sets the same fields to null, so the fragment
 * keeps no views after unbinding.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has a different type.
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", BetterRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // unbind works once; a second call fails because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
