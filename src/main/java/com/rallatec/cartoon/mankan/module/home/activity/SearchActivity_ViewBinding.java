/*
 * Connects SearchActivity's ten view fields to their layout ids and routes clicks on the del,
 * cancel and change views to the activity's onClick. The one-argument constructor searches from
 * the window's decor view, so the layout must already be set. Each lookup throws if a required id
 * is absent or the view's type does not match. The three clickable views are kept in fields so
 * unbind can remove their listeners after clearing the activity's fields.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CustomListView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View delView;
  private View cancelView;
  private View changeView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    target.mEditInfo = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'mEditInfo'", EditText.class);
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.place_holder, "field 'mPlaceHolder'");
    target.mTags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'mTags'", RecyclerView.class);
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", CustomListView.class);
    target.mDisplayInfoContainer = Utils.findRequiredViewAsType(source, R.id.display_info_container, "field 'mDisplayInfoContainer'", LinearLayout.class);
    target.mHistoryLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'mHistoryLayout'", LinearLayout.class);
    target.mVagueList = Utils.findRequiredViewAsType(source, R.id.vague_list, "field 'mVagueList'", ListView.class);
    // del is both a field and a click target, so it is found once, cast for the field, and reused
    // for its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.del, "field 'mDel' and method 'onClick'");
    target.mDel = Utils.castView(view, R.id.del, "field 'mDel'", ImageView.class);
    delView = view;
    // The debouncing listener drops a click that comes too soon after another, so a quick double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHotContainer = Utils.findRequiredViewAsType(source, R.id.hot_container, "field 'mHotContainer'", FrameLayout.class);
    target.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    // cancel and change have no field in the activity; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Unbind can run only once: target is cleared below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditInfo = null;
    target.mPlaceHolder = null;
    target.mTags = null;
    target.mHistory = null;
    target.mDisplayInfoContainer = null;
    target.mHistoryLayout = null;
    target.mVagueList = null;
    target.mDel = null;
    target.mHotContainer = null;
    target.mFragmentContainer = null;

    // Removes the listeners, which hold the activity, before the view references are dropped.
    delView.setOnClickListener(null);
    delView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
