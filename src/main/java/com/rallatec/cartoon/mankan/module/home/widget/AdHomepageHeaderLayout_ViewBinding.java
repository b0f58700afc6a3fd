/*
 * Binds AdHomepageHeaderLayout to its inflated views. The constructor looks up each required view
 * in source, casts it and stores it into the target's fields. It also attaches a debouncing click
 * listener to each of the nine tappable ids, which forwards to target.onViewClicked. Each tappable
 * view is also kept here so unbind can detach its listener. unbind clears the target's fields and
 * works only once per binding.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.MarqueeView;

/**
 * These hold the views that got listeners, including ones with no matching field on the target, so
 * unbind can reach them.
 */
public class AdHomepageHeaderLayout_ViewBinding implements Unbinder {
  private AdHomepageHeaderLayout target;

  private View recentReadContainerView;
  private View receiverView;
  private View recentReadDelView;
  private View rankingView;
  private View continueCartoonView;
  private View newBookView;
  private View finishView;
  private View freeView;
  private View expandView;

  @UiThread
  public AdHomepageHeaderLayout_ViewBinding(AdHomepageHeaderLayout target) {
    // Uses the layout itself as the view source, since it contains its own inflated children.
    this(target, target);
  }

  @UiThread
  public AdHomepageHeaderLayout_ViewBinding(final AdHomepageHeaderLayout target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type. The quoted description is used
    // in that error message.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BannerLayout.class);
    target.mHomepageRecentRead = Utils.findRequiredViewAsType(source, R.id.homepage_recent_read, "field 'mHomepageRecentRead'", TextView.class);
    // These ids are both a field and a click target, so the view is found once, cast into the
    // field, then given a listener.
    view = Utils.findRequiredView(source, R.id.homepage_recent_read_container, "field 'mHomepageRecentReadContainer' and method 'onViewClicked'");
    target.mHomepageRecentReadContainer = Utils.castView(view, R.id.homepage_recent_read_container, "field 'mHomepageRecentReadContainer'", RelativeLayout.class);
    recentReadContainerView = view;
    // DebouncingOnClickListener filters out rapid repeated taps before calling doClick, so one
    // burst of taps leads to one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.receiver, "field 'mReceiver' and method 'onViewClicked'");
    target.mReceiver = Utils.castView(view, R.id.receiver, "field 'mReceiver'", LinearLayout.class);
    receiverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTopBtnsContainer = Utils.findRequiredViewAsType(source, R.id.top_btns_container, "field 'mTopBtnsContainer'", LinearLayout.class);
    target.mMarquee = Utils.findRequiredViewAsType(source, R.id.marquee, "field 'mMarquee'", MarqueeView.class);
    // Ids bound only to the method are kept in this binding and never written into the target.
    view = Utils.findRequiredView(source, R.id.homepage_recent_read_del, "method 'onViewClicked'");
    recentReadDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ranking, "method 'onViewClicked'");
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_cartoon, "method 'onViewClicked'");
    continueCartoonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_book, "method 'onViewClicked'");
    newBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish, "method 'onViewClicked'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.free, "method 'onViewClicked'");
    freeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expand, "method 'onViewClicked'");
    expandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, since target is nulled on the first. Nulling the
   * target's fields and removing each listener drops the views' references back to the layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdHomepageHeaderLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mHomepageRecentRead = null;
    target.mHomepageRecentReadContainer = null;
    target.mReceiver = null;
    target.mTopBtnsContainer = null;
    target.mMarquee = null;

    recentReadContainerView.setOnClickListener(null);
    recentReadContainerView = null;
    receiverView.setOnClickListener(null);
    receiverView = null;
    recentReadDelView.setOnClickListener(null);
    recentReadDelView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
    continueCartoonView.setOnClickListener(null);
    continueCartoonView = null;
    newBookView.setOnClickListener(null);
    newBookView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    freeView.setOnClickListener(null);
    freeView = null;
    expandView.setOnClickListener(null);
    expandView = null;
  }
}
