/*
 * Connects UpdateAppDialog's tip and description text views and its two buttons to the dialog, and
 * clears them again on unbind. Views are found under the dialog window's decor view. Every lookup
 * is required, so a layout without one of these ids throws during binding. Cancel and upgrade both
 * call onViewClicked through debounced listeners, and onViewClicked branches on the view id.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class UpdateAppDialog_ViewBinding implements Unbinder {
  private UpdateAppDialog target;

  private View view2131296581;

  private View view2131296583;

  @UiThread
  public UpdateAppDialog_ViewBinding(UpdateAppDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateAppDialog_ViewBinding(final UpdateAppDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvUpgradeDesc = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_desc, "field 'mTvUpgradeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_cancel, "method 'onViewClicked'");
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_go_upgrade, "method 'onViewClicked'");
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAppDialog target = this.target;
    // Because target is nulled right after this check, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mTvUpgradeDesc = null;

    // Detaching the listeners releases the buttons' hold on the dialog.
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
  }
}
