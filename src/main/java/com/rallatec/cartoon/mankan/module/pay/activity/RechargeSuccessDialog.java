/*
 * Shows a dialog telling the user how many coins and diamonds remain after a recharge, with both
 * numbers highlighted. The static show method checks the activity, then builds and displays the
 * dialog. The constructor inflates the layout, binds the text view and fills it from showCoinInfo.
 * showCoinInfo can also be called on its own to get the styled text without a dialog.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class RechargeSuccessDialog extends Dialog {

    @BindView(R.id.recharge_info)
    TextView mRechargeInfo;

    private int mCoin;
    private int mDiamond;
    private Activity mActivity;

    public RechargeSuccessDialog(Context context, int coin,int diamond) {
        super(context, R.style.dialog_style);
        mCoin = coin;
        mDiamond = diamond;
        // The context must be an Activity, since any other Context fails this cast.
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_recharge_success_layout);
        // Binding must come after setContentView, because the text view is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        mRechargeInfo.setText(showCoinInfo(mCoin,mDiamond));

    }

    /**
     * Appends fixed text and the two numbers, recording where each number starts and ends so only
     * the digits get the accent color and a 24dp size. For coin 30 and diamond 5, the prefix is 6
     * characters, so the coin span covers [6,8) and the diamond span covers [11,12).
     */
    public static CharSequence showCoinInfo(int coin,int diamond) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("大王余额还有");
        int i = sb.length();
        String coinStr = String.valueOf(coin);
        int j = i + coinStr.length();
        sb.append(coinStr);
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff684a")), i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan((int) 24, true), i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append("金币、");
        int k = sb.length();
        String diamondStr = String.valueOf(diamond);
        sb.append(diamondStr);
        int l = k + diamondStr.length();
        sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff684a")), k, l, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan((int) 24, true), k, l, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append("钻石呢! ");
        return sb;
    }

    public static RechargeSuccessDialog show(Activity activity, int coin, int diamond) {
        // A null or finishing activity yields null and no dialog, so callers must handle a null
        // return.
        if (activity == null || activity.isFinishing())
            return null;
        RechargeSuccessDialog chargeSuccessDialog = new RechargeSuccessDialog(activity, coin, diamond);
        chargeSuccessDialog.show();
        return chargeSuccessDialog;
    }

}
