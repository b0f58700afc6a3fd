/*
 * Binds FeedbackActivity's annotated fields to views in a layout and connects click listeners on
 * the picture button and the submit button to the activity's onClick. The constructor looks up
 * each view by id and fails if one is missing or of the wrong type. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once per binding.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view2131296379;
  private View view2131296909;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The one-argument form binds against the activity's window decor view, so setContentView must
    // have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGrid'", CustomGridview.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContent'", EditText.class);
    target.mContactInfo = Utils.findRequiredViewAsType(source, R.id.contactInfo, "field 'mContactInfo'", TextView.class);
    // The picture button is both a field and a click target, so it is found once, cast, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_select_img, "field 'btnSelect' and method 'onClick'");
    target.btnSelect = Utils.castView(view, R.id.btn_select_img, "field 'btnSelect'", ImageView.class);
    view2131296379 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", EditText.class);
    target.typeSelect = Utils.findRequiredViewAsType(source, R.id.helpType, "field 'typeSelect'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
    view2131296909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGrid = null;
    target.mContent = null;
    target.mContactInfo = null;
    target.btnSelect = null;
    target.mContact = null;
    target.typeSelect = null;

    // Listeners are removed so the kept views stop calling into the activity.
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296909.setOnClickListener(null);
    view2131296909 = null;
  }
}
