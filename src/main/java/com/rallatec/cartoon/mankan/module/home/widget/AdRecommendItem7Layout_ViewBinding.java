/*
 * Butter Knife binding for AdRecommendItem7Layout: it finds the expand view, which must exist or
 * lookup throws, routes its clicks through a debouncing listener to onViewClicked, and on unbind
 * detaches that listener and drops both references.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class AdRecommendItem7Layout_ViewBinding implements Unbinder {
  private AdRecommendItem7Layout target;

  private View view2131296513;

  @UiThread
  public AdRecommendItem7Layout_ViewBinding(AdRecommendItem7Layout target) {
    // Uses the layout itself as the root view to search.
    this(target, target);
  }

  @UiThread
  public AdRecommendItem7Layout_ViewBinding(final AdRecommendItem7Layout target, View source) {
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
    // A second unbind fails fast here instead of dereferencing the already cleared view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296513.setOnClickListener(null);
    view2131296513 = null;
  }
}
