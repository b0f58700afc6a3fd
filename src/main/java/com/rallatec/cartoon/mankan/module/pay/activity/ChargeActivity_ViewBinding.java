/*
 * Connects ChargeActivity's four view fields to views looked up by id under a root view, and sends
 * taps on btn_charge to ChargeActivity.onClick through a DebouncingOnClickListener. unbind
 * reverses both steps, nulling the fields and removing the listener, and it may run only once.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;

public class ChargeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a second unbind then throws.
   */
  private ChargeActivity target;

  /**
   * Holds the charge button so that unbind can remove its click listener.
   */
  private View view2131296365;

  @UiThread
  public ChargeActivity_ViewBinding(ChargeActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BannerLayout.class);
    target.mBalance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'mBalance'", TextView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mGrid'", RecyclerView.class);
    View view;
    // The one lookup feeds both the btnCharge field and the click listener, and its description
    // names both for lookup errors.
    view = Utils.findRequiredView(source, R.id.btn_charge, "field 'btnCharge' and method 'onClick'");
    target.btnCharge = Utils.castView(view, R.id.btn_charge, "field 'btnCharge'", TextView.class);
    view2131296365 = view;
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
    ChargeActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    target.mBanner = null;
    target.mBalance = null;
    target.mGrid = null;
    target.btnCharge = null;

    view2131296365.setOnClickListener(null);
    view2131296365 = null;
  }
}
