/*
 * Looks up the activity's views by id, stores them in its fields, and sends clicks on the clear
 * icon, timer text, eye icon and submit button to RegisterActivity.onClick. ButterKnife.bind(this)
 * in the activity creates this object with the window's decor view as the root. unbind reverses
 * the work: it nulls the fields and detaches the four click listeners.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private RegisterActivity target;

  /**
   * These four views are kept only so that unbind can remove their click listeners.
   */
  private View delView;
  private View timeTxtView;
  private View seeView;
  private View registerView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The activity's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if an id is missing or has the wrong type, and the description
    // string names the field in that error.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.del, "field 'mDel' and method 'onClick'");
    target.mDel = Utils.castView(view, R.id.del, "field 'mDel'", ImageView.class);
    delView = view;
    // Each clickable view gets its own DebouncingOnClickListener, which suppresses rapid repeat
    // clicks before passing the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", RelativeLayout.class);
    target.mSms = Utils.findRequiredViewAsType(source, R.id.sms, "field 'mSms'", EditText.class);
    target.mDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'mDivider'");
    view = Utils.findRequiredView(source, R.id.time_txt, "field 'mTimeTxt' and method 'onClick'");
    target.mTimeTxt = Utils.castView(view, R.id.time_txt, "field 'mTimeTxt'", TextView.class);
    timeTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    target.mSmsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'mSmsLayout'", RelativeLayout.class);
    target.mPassword = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.password, "field 'mPassword'", EditText.class);
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'mPasswordLayout'", RelativeLayout.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.see, "field 'mSee' and method 'onClick'");
    target.mSee = Utils.castView(view, R.id.see, "field 'mSee'", ImageView.class);
    seeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'mRegister' and method 'onClick'");
    target.mRegister = Utils.castView(view, R.id.register, "field 'mRegister'", SuperTextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onClick(clickView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    target.mPhone = null;
    target.mDel = null;
    target.mPhoneLayout = null;
    target.mSms = null;
    target.mDivider = null;
    target.mTimeTxt = null;
    target.mSmsLayout = null;
    target.mPassword = null;
    target.mPasswordLayout = null;
    target.mTip = null;
    target.mSee = null;
    target.mRegister = null;

    // The anonymous listeners hold target, so removing them releases that reference from the
    // views.
    delView.setOnClickListener(null);
    delView = null;
    timeTxtView.setOnClickListener(null);
    timeTxtView = null;
    seeView.setOnClickListener(null);
    seeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
