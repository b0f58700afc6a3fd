/*
 * Looks up five required views of the ranking list screen and stores them in the activity's
 * fields, then sets those fields back to null on unbind. Each lookup throws if its id is missing
 * from the layout or the view has a different type.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class RankingListActivity_ViewBinding implements Unbinder {
  private RankingListActivity target;

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingListActivity_ViewBinding(RankingListActivity target, View source) {
    this.target = target;

    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", LinearLayout.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source, R.id.bottom_container, "field 'mBottomContainer'", LinearLayout.class);
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", BetterRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingListActivity target = this.target;
    // Unbind can run only once per binding: target is cleared first, so a second call reaches this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
