/*
 * Connects HomeFragment's view fields and click handler to the inflated layout. The constructor
 * looks up each required view by id, casts it, and stores it in the fragment. It also attaches a
 * debouncing click listener to search, iv_sign_in_hide and iv_sign_in, which forwards each click
 * to HomeFragment.onClick. unbind reverses all of this and can run only once.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These three view fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view2131296846;

  private View view2131296623;

  private View view2131296622;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    // The search view is both bound to a field and given a click listener, so one lookup serves
    // both uses.
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onClick'");
    target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", ImageView.class);
    view2131296846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", EnableViewPager.class);
    target.mFlHomeSignIn = Utils.findRequiredViewAsType(source, R.id.fl_home_sign_in, "field 'mFlHomeSignIn'", FrameLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", FrameLayout.class);
    // The two sign-in views are only clicked, never stored in the fragment, so only the local
    // references are kept.
    view = Utils.findRequiredView(source, R.id.iv_sign_in_hide, "method 'onClick'");
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sign_in, "method 'onClick'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears target first, so a second call throws IllegalStateException. It then nulls the
   * fragment's view fields and detaches every click listener set in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mSearch = null;
    target.mPager = null;
    target.mFlHomeSignIn = null;
    target.mTitleLayout = null;

    view2131296846.setOnClickListener(null);
    view2131296846 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
  }
}
