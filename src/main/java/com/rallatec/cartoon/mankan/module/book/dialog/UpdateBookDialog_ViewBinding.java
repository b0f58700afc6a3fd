/*
 * Connects UpdateBookDialog's tip view, book list container and two buttons, and undoes that on
 * unbind. Lookups run under the dialog window's decor view and are all required, so a layout
 * without any of these ids throws during binding. Both buttons forward to onViewClicked through
 * debounced listeners. unbind clears the fields and listeners once and throws if called again.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class UpdateBookDialog_ViewBinding implements Unbinder {
  private UpdateBookDialog target;

  private View view2131296581;

  private View view2131296582;

  @UiThread
  public UpdateBookDialog_ViewBinding(UpdateBookDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateBookDialog_ViewBinding(final UpdateBookDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    // The container is typed as LinearLayout, because the dialog adds its book rows to it.
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_cancel, "method 'onViewClicked'");
    view2131296581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_go_book, "method 'onViewClicked'");
    view2131296582 = view;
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
    UpdateBookDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mContentContainer = null;

    // Nulling the listener releases the button's reference to the dialog.
    view2131296581.setOnClickListener(null);
    view2131296581 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
  }
}
