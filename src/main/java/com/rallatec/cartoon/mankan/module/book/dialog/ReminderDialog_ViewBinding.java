/*
 * Connects ReminderDialog's title and content fields and its click handler to the views in its
 * layout, and disconnects them on unbind. The one-argument constructor searches the dialog
 * window's decor view. Each lookup is required, so a layout without the title, content, cancel or
 * sure id throws. Both buttons call the same onClick, which tells them apart by view id.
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

public class ReminderDialog_ViewBinding implements Unbinder {
  private ReminderDialog target;

  private View view2131296384;

  private View view2131296912;

  @UiThread
  public ReminderDialog_ViewBinding(ReminderDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReminderDialog_ViewBinding(final ReminderDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view2131296384 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    view2131296912 = view;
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
    ReminderDialog target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;

    // Removing the listeners releases the buttons' references to the dialog.
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
  }
}
