/*
 * Connects HomeCategoryFragment's @BindView fields and @OnClick method to the views of an inflated
 * layout. The constructor looks up each id in source and assigns it to the target; ButterKnife's
 * Utils throws when a view is missing or has the wrong type. The top view's click is sent through
 * DebouncingOnClickListener to target.onClick. unbind nulls the fields and removes that listener,
 * and a second call throws.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class HomeCategoryFragment_ViewBinding implements Unbinder {
  private HomeCategoryFragment target;

  /**
   * Keeps the clicked view so unbind can detach its listener.
   */
  private View view2131296598;

  @UiThread
  public HomeCategoryFragment_ViewBinding(final HomeCategoryFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchWord = Utils.findRequiredViewAsType(source, R.id.search_word, "field 'mSearchWord'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mSubTabLayout = Utils.findRequiredViewAsType(source, R.id.sub_tab_layout, "field 'mSubTabLayout'", SlidingTabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mPager'", ViewPager.class);
    // The same view fills mSearch and carries the click listener, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.id_stickynavlayout_topview, "field 'mSearch' and method 'onClick'");
    target.mSearch = Utils.castView(view, R.id.id_stickynavlayout_topview, "field 'mSearch'", FrameLayout.class);
    view2131296598 = view;
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // handled.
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
    HomeCategoryFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchWord = null;
    target.mTabLayout = null;
    target.mSubTabLayout = null;
    target.mPager = null;
    target.mSearch = null;

    view2131296598.setOnClickListener(null);
    view2131296598 = null;
  }
}
