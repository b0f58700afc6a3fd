/*
 * ButterKnife binding for NewHomeCategoryFragment. The constructor finds each required view in the
 * inflated layout by id, casts it and stores it in the matching fragment field, and unbind later
 * nulls those same fields. It needs the inflated view, and unbind may run only once.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class NewHomeCategoryFragment_ViewBinding implements Unbinder {
  private NewHomeCategoryFragment target;

  @UiThread
  public NewHomeCategoryFragment_ViewBinding(NewHomeCategoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing or the
    // view has a different type.
    target.mHeaderRecyclerview = Utils.findRequiredViewAsType(source, R.id.header_recyclerview, "field 'mHeaderRecyclerview'", RecyclerView.class);
    target.mFixHeader = Utils.findRequiredViewAsType(source, R.id.fix_header, "field 'mFixHeader'", LinearLayout.class);
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", BetterRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeCategoryFragment target = this.target;
    // target is cleared by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding destroyed views; this is why it
    // null-checks mEmptyLayout in its callbacks.
    target.mHeaderRecyclerview = null;
    target.mFixHeader = null;
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
