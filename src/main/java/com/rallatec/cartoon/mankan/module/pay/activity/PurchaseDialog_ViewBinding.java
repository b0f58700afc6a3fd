/*
 * Links each @BindView field of PurchaseDialog to its view found by id, and sets them all back to
 * null in unbind. The one-argument constructor searches the dialog window's decor view.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

/**
 * Keeps the dialog so unbind can clear its fields; target becomes null once unbound.
 */
public class PurchaseDialog_ViewBinding implements Unbinder {
  private PurchaseDialog target;

  @UiThread
  public PurchaseDialog_ViewBinding(PurchaseDialog target) {
    // Uses the decor view, so the content view must already be set, as init does before calling
    // ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseDialog_ViewBinding(PurchaseDialog target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is absent from the
    // layout or the view is not of the expected type.
    target.mPayCoin = Utils.findRequiredViewAsType(source, R.id.pay_coin, "field 'mPayCoin'", TextView.class);
    target.mConvertRmb = Utils.findRequiredViewAsType(source, R.id.convert_rmb, "field 'mConvertRmb'", TextView.class);
    target.mLoginOrCharge = Utils.findRequiredViewAsType(source, R.id.login_or_charge, "field 'mLoginOrCharge'", SuperTextView.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.left, "field 'mLeft'", TextView.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.right, "field 'mRight'", TextView.class);
    target.mAutoBuy = Utils.findRequiredViewAsType(source, R.id.auto_buy, "field 'mAutoBuy'", ImageView.class);
    target.mAutoBuyContainer = Utils.findRequiredViewAsType(source, R.id.auto_buy_container, "field 'mAutoBuyContainer'", LinearLayout.class);
    target.mDiscountContainer = Utils.findRequiredViewAsType(source, R.id.discount_container, "field 'mDiscountContainer'", LinearLayout.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", HorizontalScrollView.class);
    target.mLinDiamondExchange = Utils.findRequiredViewAsType(source, R.id.lin_diamond_exchange, "field 'mLinDiamondExchange'", LinearLayout.class);
    target.readCardDesc = Utils.findRequiredViewAsType(source, R.id.tv_exchange_tips, "field 'readCardDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseDialog target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the dialog's references to every bound view.
    target.mPayCoin = null;
    target.mConvertRmb = null;
    target.mLoginOrCharge = null;
    target.mLeft = null;
    target.mRight = null;
    target.mAutoBuy = null;
    target.mAutoBuyContainer = null;
    target.mDiscountContainer = null;
    target.mScroll = null;
    target.mLinDiamondExchange = null;
    target.readCardDesc = null;
  }
}
