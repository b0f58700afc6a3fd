/*
 * Connects PayTypeSelectDialog's three checkboxes and money label to views looked up by id under a
 * root. It attaches debouncing click listeners to five views (the three channel rows, pay and
 * close), each of which calls the dialog's onClick. unbind nulls the fields, removes every
 * listener, and throws if it is called a second time.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class PayTypeSelectDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a second unbind then throws.
   */
  private PayTypeSelectDialog target;

  /**
   * This and the four fields below hold the clickable views, so that unbind can remove their
   * listeners.
   */
  private View view2131297047;

  private View view2131296307;

  private View view2131296764;

  private View view2131296743;

  private View view2131296422;

  @UiThread
  public PayTypeSelectDialog_ViewBinding(PayTypeSelectDialog target) {
    // With no root given, the dialog window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayTypeSelectDialog_ViewBinding(final PayTypeSelectDialog target, View source) {
    this.target = target;

    View view;
    target.mWxCheckbox = Utils.findRequiredViewAsType(source, R.id.wx_checkbox, "field 'mWxCheckbox'", CheckBox.class);
    target.mAliCheckbox = Utils.findRequiredViewAsType(source, R.id.ali_checkbox, "field 'mAliCheckbox'", CheckBox.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoney'", TextView.class);
    target.mQqCheckbox = Utils.findRequiredViewAsType(source, R.id.qq_checkbox, "field 'mQqCheckbox'", CheckBox.class);
    // The row containers have no field on the dialog and are bound only for clicks, so their
    // lookup description names just the method.
    view = Utils.findRequiredView(source, R.id.wx_container, "method 'onClick'");
    view2131297047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ali_container, "method 'onClick'");
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_container, "method 'onClick'");
    view2131296764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pay button leads to onClick and then to pay(), while close only dismisses.
    view = Utils.findRequiredView(source, R.id.pay, "method 'onClick'");
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    view2131296422 = view;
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
    PayTypeSelectDialog target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) {throw new IllegalStateException("Bindings already cleared.");}
    this.target = null;

    target.mWxCheckbox = null;
    target.mAliCheckbox = null;
    target.mMoney = null;
    target.mQqCheckbox = null;

    view2131297047.setOnClickListener(null);
    view2131297047 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296764.setOnClickListener(null);
    view2131296764 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    view2131296422.setOnClickListener(null);
    view2131296422 = null;
  }
}
