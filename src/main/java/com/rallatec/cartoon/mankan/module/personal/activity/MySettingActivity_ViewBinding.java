/*
 * Binds MySettingActivity's cache-size label and three check boxes by id. It also attaches click
 * listeners to four rows, and each listener forwards to the activity's OnClick. The row views are
 * kept in fields so that unbind can remove the listeners. unbind then nulls every target field,
 * and a second call throws because the target reference is already cleared.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class MySettingActivity_ViewBinding implements Unbinder {
  private MySettingActivity target;

  /**
   * Row views are held only so unbind can detach their click listeners.
   */
  private View clearCacheView;
  private View versionUpdateView;
  private View aboutUsView;
  private View userProtocolView;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view is not of the given class, and
    // the string names the field in that error.
    target.mCacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'mCacheSize'", TextView.class);
    target.switchAutoBuy = Utils.findRequiredViewAsType(source, R.id.switch_auto_buy, "field 'switchAutoBuy'", CheckBox.class);
    target.switchAutoDownloadMobile = Utils.findRequiredViewAsType(source, R.id.switch_auto_download_mobile, "field 'switchAutoDownloadMobile'", CheckBox.class);
    target.switchAutoDownloadWifi = Utils.findRequiredViewAsType(source, R.id.switch_auto_download_wifi, "field 'switchAutoDownloadWifi'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.clear_cache, "method 'OnClick'");
    clearCacheView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap on a row does
    // not call OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four rows call the same OnClick method, which chooses its action by switching on the
        // view id.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_update, "method 'OnClick'");
    versionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'OnClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_protocol, "method 'OnClick'");
    userProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingActivity target = this.target;
    // Throws if the bindings have already been cleared, so unbind works only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCacheSize = null;
    target.switchAutoBuy = null;
    target.switchAutoDownloadMobile = null;
    target.switchAutoDownloadWifi = null;

    // Each listener is removed before its field is nulled, so the rows no longer hold a reference
    // to the activity through this binding.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    versionUpdateView.setOnClickListener(null);
    versionUpdateView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
  }
}
