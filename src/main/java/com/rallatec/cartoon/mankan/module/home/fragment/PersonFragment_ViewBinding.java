/*
 * Connects the person screen's layout to PersonFragment and later disconnects it. The constructor
 * looks up each required view by id in the layout root, stores it in a field of the fragment, and
 * for clickable views attaches a debouncing listener that forwards to the fragment's single
 * onClick. Each clickable view is also kept in a private field here so that unbind can reach it
 * later. The constructor is meant to run once per layout, and unbind may be called only once after
 * it; unbind clears the fragment's fields and removes every listener.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while the bindings are active; unbind sets it to null, and that null is how
   * a second unbind is detected.
   */
  private PersonFragment target;

  /**
   * This and the following View fields keep each clickable view, including ones with no field on
   * the fragment (suggestion, my_msg and the like), so that unbind can detach their listeners.
   */
  private View headerImgView;

  private View chargeView;

  private View ibSignInView;

  private View suggestionView;

  private View myMsgView;

  private View mySettingView;

  private View tasksView;

  private View bindAccountView;

  private View myCodeView;

  private View coinContainerView;

  private View diamondContainerView;

  private View readCardContainerView;

  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TitlebarView.class);
    // Clickable fields are found and cast in two steps because the same uncast view is also kept
    // in headerImgView and given a listener.
    view = Utils.findRequiredView(source, R.id.header_img, "field 'mHeaderImg' and method 'onClick'");
    target.mHeaderImg = Utils.castView(view, R.id.header_img, "field 'mHeaderImg'", CircleImageView.class);
    headerImgView = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable task runs on the main
    // thread, so a quick double tap reaches onClick once. All twelve listeners call the same
    // target.onClick, which has to tell the source apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.charge, "field 'mCharge' and method 'onClick'");
    target.mCharge = Utils.castView(view, R.id.charge, "field 'mCharge'", SuperTextView.class);
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDot = Utils.findRequiredViewAsType(source, R.id.dot, "field 'mDot'", ImageView.class);
    // This id is looked up through com.rallatec.cartoon.mankan.R, not the R class used for the other views, so
    // the layout must use the id from that class.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, com.rallatec.cartoon.mankan.R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mMyWallet = Utils.findRequiredViewAsType(source, R.id.my_wallet, "field 'mMyWallet'", TextView.class);
    target.mClickToLogin = Utils.findRequiredViewAsType(source, R.id.click_to_login, "field 'mClickToLogin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_sign_in, "field 'mIbSignIn' and method 'onClick'");
    target.mIbSignIn = Utils.castView(view, R.id.ib_sign_in, "field 'mIbSignIn'", ImageButton.class);
    ibSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", FrameLayout.class);
    target.switchNightMode = Utils.findRequiredViewAsType(source, R.id.switch_night_mode, "field 'switchNightMode'", CheckBox.class);
    target.levelView = Utils.findRequiredViewAsType(source, R.id.level_view, "field 'levelView'", TextView.class);
    target.coinCount = Utils.findRequiredViewAsType(source, R.id.coin_count, "field 'coinCount'", TextView.class);
    target.diamondCount = Utils.findRequiredViewAsType(source, R.id.diamond_count, "field 'diamondCount'", TextView.class);
    target.readCardCount = Utils.findRequiredViewAsType(source, R.id.read_card_count, "field 'readCardCount'", TextView.class);
    // From here on the views only trigger onClick and have no field on the fragment, so the
    // description mentions only the method.
    view = Utils.findRequiredView(source, R.id.suggestion, "method 'onClick'");
    suggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_msg, "method 'onClick'");
    myMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_setting, "method 'onClick'");
    mySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tasks, "method 'onClick'");
    tasksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_account, "method 'onClick'");
    bindAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_code, "method 'onClick'");
    myCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coinContainer, "method 'onClick'");
    coinContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diamondContainer, "method 'onClick'");
    diamondContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.readCardContainer, "method 'onClick'");
    readCardContainerView = view;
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
    // A local copy is used so the fields can still be cleared after this.target has been set to
    // null.
    PersonFragment target = this.target;
    // A second unbind fails here instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mHeaderImg = null;
    target.mNickName = null;
    target.mUserId = null;
    target.mCharge = null;
    target.mDot = null;
    target.mSwipeRefresh = null;
    target.mMyWallet = null;
    target.mClickToLogin = null;
    target.mIbSignIn = null;
    target.mScrollView = null;
    target.mBannerContainer = null;
    target.switchNightMode = null;
    target.levelView = null;
    target.coinCount = null;
    target.diamondCount = null;
    target.readCardCount = null;

    // Each anonymous listener captures target, so the listeners are removed to keep the views from
    // holding the fragment after unbind.
    headerImgView.setOnClickListener(null);
    headerImgView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    ibSignInView.setOnClickListener(null);
    ibSignInView = null;
    suggestionView.setOnClickListener(null);
    suggestionView = null;
    myMsgView.setOnClickListener(null);
    myMsgView = null;
    mySettingView.setOnClickListener(null);
    mySettingView = null;
    tasksView.setOnClickListener(null);
    tasksView = null;
    bindAccountView.setOnClickListener(null);
    bindAccountView = null;
    myCodeView.setOnClickListener(null);
    myCodeView = null;
    coinContainerView.setOnClickListener(null);
    coinContainerView = null;
    diamondContainerView.setOnClickListener(null);
    diamondContainerView = null;
    readCardContainerView.setOnClickListener(null);
    readCardContainerView = null;
  }
}
