/*
 * Makes a tap on the view with id expand inside an AdRecommendItem10Layout call the target's
 * onViewClicked, through a listener that debounces repeated taps. The constructor sets up the
 * listener and unbind removes it, so unbind must come after construction and may run only once.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class AdRecommendItem10Layout_ViewBinding implements Unbinder {
  private AdRecommendItem10Layout target;

  private View view2131296513;

  @UiThread
  public AdRecommendItem10Layout_ViewBinding(AdRecommendItem10Layout target) {
    // With one argument, the target view is also the root that the expand view is searched in.
    this(target, target);
  }

  @UiThread
  public AdRecommendItem10Layout_ViewBinding(final AdRecommendItem10Layout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.expand, "method 'onViewClicked'");
    view2131296513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared on the first unbind, so a second call throws instead of failing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener means the expand view no longer holds a reference that leads back to
    // the target.
    view2131296513.setOnClickListener(null);
    view2131296513 = null;
  }
}
