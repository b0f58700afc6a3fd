/*
 * Connects NewBookFragment's tab layout and pager to the inflated layout by id. Both views are
 * required and cast to their field types. unbind nulls both fields, and the target is cleared
 * first, so calling unbind a second time throws IllegalStateException.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.home.widget.SimpleTabLayout;

public class NewBookFragment_ViewBinding implements Unbinder {
  private NewBookFragment target;

  @UiThread
  public NewBookFragment_ViewBinding(NewBookFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SimpleTabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mPager = null;
  }
}
