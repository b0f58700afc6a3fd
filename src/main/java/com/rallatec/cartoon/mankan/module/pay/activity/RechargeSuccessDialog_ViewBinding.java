/*
 * Connects RechargeSuccessDialog to its layout by finding the recharge_info text view in the
 * dialog's window decor view and storing it in mRechargeInfo. unbind clears that field and the
 * target, so a second unbind throws.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;

public class RechargeSuccessDialog_ViewBinding implements Unbinder {
    private RechargeSuccessDialog target;

    @UiThread
    public RechargeSuccessDialog_ViewBinding(RechargeSuccessDialog target) {
        // The one-argument form searches the dialog's whole decor view, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RechargeSuccessDialog_ViewBinding(RechargeSuccessDialog target, View source) {
        this.target = target;

        target.mRechargeInfo = Utils.findRequiredViewAsType(source, R.id.recharge_info, "field 'mRechargeInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RechargeSuccessDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRechargeInfo = null;

    }
}
