/*
 * Connects the dialog's bound fields and click method to views found under a root view. The
 * constructor looks up each required view by id, casts it into the matching field, and sends
 * clicks on book_status, asc and desc to onViewClicked through debouncing listeners. unbind nulls
 * every field, removes those three click listeners and can run only once.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class ChapterListDialog_ViewBinding implements Unbinder {
  private ChapterListDialog target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296318;

  private View view2131296349;

  private View view2131296475;

  @UiThread
  public ChapterListDialog_ViewBinding(ChapterListDialog target) {
    // Uses the dialog window's decor view as root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChapterListDialog_ViewBinding(final ChapterListDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.book_status, "field 'mBookStatus' and method 'onViewClicked'");
    target.mBookStatus = Utils.castView(view, R.id.book_status, "field 'mBookStatus'", TextView.class);
    view2131296349 = view;
    // DebouncingOnClickListener turns rapid repeated taps into a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mChapterCount = Utils.findRequiredViewAsType(source, R.id.chapter_count, "field 'mChapterCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.asc, "field 'mAscTv' and method 'onViewClicked'");
    target.mAscTv = Utils.castView(view, R.id.asc, "field 'mAscTv'", TextView.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desc, "field 'mDescTv' and method 'onViewClicked'");
    target.mDescTv = Utils.castView(view, R.id.desc, "field 'mDescTv'", TextView.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", RecyclerView.class);
    // These two ids come from com.rallatec.cartoon.mankan.R, not the app's own R.
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterListDialog target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookStatus = null;
    target.mChapterCount = null;
    target.mAscTv = null;
    target.mDescTv = null;
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;

    // Removing the listeners drops their references to the dialog.
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
  }
}
