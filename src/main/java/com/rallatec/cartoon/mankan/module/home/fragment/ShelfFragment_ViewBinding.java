/*
 * Connects a ShelfFragment's layout to the fragment's fields and sends clicks on six views to the
 * fragment's single onClick method. The constructor looks up each view by id in the source view
 * and casts it where the field has a specific type. It also keeps every clicked view in its own
 * field so that unbind can remove its listener later. unbind clears both the fields and the
 * listeners, and it can succeed only once per binding.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class ShelfFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null on unbind, which is how a second unbind call
   * detects that the bindings are already cleared.
   */
  private ShelfFragment target;

  /**
   * Each view-number field holds one view that received a click listener, so unbind can detach
   * that listener. Views bound only to a field get no such entry.
   */
  private View view2131296562;

  private View view2131296370;

  private View view2131296680;

  private View view2131296563;

  private View view2131296378;

  private View view2131296372;

  @UiThread
  public ShelfFragment_ViewBinding(final ShelfFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    // findRequiredView fails instead of returning null when the id is absent. The description
    // string names both the field and the method, for use in that failure message.
    view = Utils.findRequiredView(source, R.id.head_del, "field 'mHeadDel' and method 'onClick'");
    target.mHeadDel = Utils.castView(view, R.id.head_del, "field 'mHeadDel'", ImageView.class);
    view2131296562 = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so each burst reaches
    // target.onClick once. All six listeners share that one method, which has to tell the views
    // apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", FrameLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", EnableViewPager.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'mSelectAll'", TextView.class);
    target.mDel = Utils.findRequiredViewAsType(source, R.id.del, "field 'mDel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mCompleteBtn' and method 'onClick'");
    target.mCompleteBtn = Utils.castView(view, R.id.btn_complete, "field 'mCompleteBtn'", TextView.class);
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_container, "field 'mManager' and method 'onClick'");
    // The manager container is stored as a plain View with no cast, because the field needs no
    // narrower type.
    target.mManager = view;
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mFrameLayout'", FrameLayout.class);
    // The search header has a click handler but no field, so this view-number field is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.head_search, "method 'onClick'");
    view2131296563 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.btn_select_all, "method 'onClick'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.rallatec.cartoon.mankan.R.id.btn_del, "method 'onClick'");
    view2131296372 = view;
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
    ShelfFragment target = this.target;
    // A second unbind call finds target already null and throws, so unbind must be paired with
    // exactly one construction.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views of a layout that is being torn
    // down.
    target.mTabLayout = null;
    target.mHeadDel = null;
    target.mTitle = null;
    target.mPager = null;
    target.mSelectAll = null;
    target.mDel = null;
    target.mCompleteBtn = null;
    target.mManager = null;
    target.mFrameLayout = null;

    // Removing each listener first drops the anonymous listener's reference to the fragment. The
    // field is then nulled to release the view itself.
    view2131296562.setOnClickListener(null);
    view2131296562 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296680.setOnClickListener(null);
    view2131296680 = null;
    view2131296563.setOnClickListener(null);
    view2131296563 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
