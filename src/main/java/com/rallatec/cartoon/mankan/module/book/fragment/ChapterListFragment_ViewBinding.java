/*
 * Binds ChapterListFragment's mRecylerView to the view with id id_stickynavlayout_innerscrollview
 * inside the given root, failing if that view is missing, and clears the field on unbind.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class ChapterListFragment_ViewBinding implements Unbinder {
  private ChapterListFragment target;

  @UiThread
  public ChapterListFragment_ViewBinding(ChapterListFragment target, View source) {
    this.target = target;

    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_innerscrollview, "field 'mRecylerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterListFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecylerView = null;
  }
}
