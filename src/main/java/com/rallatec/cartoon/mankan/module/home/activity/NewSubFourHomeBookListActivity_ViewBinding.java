/*
 * Fills the activity's view fields from a source view tree and nulls them again on unbind. The
 * first constructor uses the window's decor view as the source and hands off to the second, which
 * does the binding. A binding is single use: after unbind it cannot bind or unbind again.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

/**
 * Binds the three views of NewSubFourHomeBookListActivity and clears them again on unbind.
 */
public class NewSubFourHomeBookListActivity_ViewBinding implements Unbinder {
  private NewSubFourHomeBookListActivity target;

  @UiThread
  public NewSubFourHomeBookListActivity_ViewBinding(NewSubFourHomeBookListActivity target) {
    // The lookup searches the whole window, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewSubFourHomeBookListActivity_ViewBinding(NewSubFourHomeBookListActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class, so a
    // layout without any of the three ids fails here at bind time.
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", BetterRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSubFourHomeBookListActivity target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
