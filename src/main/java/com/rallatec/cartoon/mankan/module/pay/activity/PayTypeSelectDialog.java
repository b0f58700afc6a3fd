/*
 * Shows a dialog where the user picks one of three payment channels and then pays for the given
 * order. The chosen channel lives in mPayType, with the matching statistics string in pvuvResId.
 * The checkbox listeners and the row clicks in onClick keep the two in step. pay() closes the
 * dialog, requires a login, reports statistics, converts the amount to fen, and hands the order to
 * the helper matching mPayType. The static show() is the entry point, and it skips activities that
 * are finishing.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.helper.AliPayHelper;
import com.rallatec.cartoon.mankan.module.pay.helper.QQPayHelper;
import com.rallatec.cartoon.mankan.module.pay.helper.WxPayHelper;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

/**
 * 支付方式选择对话框
 */

public class PayTypeSelectDialog extends Dialog {

    @BindView(R.id.wx_checkbox)
    CheckBox mWxCheckbox;
    @BindView(R.id.ali_checkbox)
    CheckBox mAliCheckbox;
    @BindView(R.id.money)
    TextView mMoney;
    @BindView(R.id.qq_checkbox)
    CheckBox mQqCheckbox;
    // 1：支付宝，7：QQ，10：微信
    private int mPayType = 10;
    private Activity mActivity;
    /**
     * String resource id sent to AdPresenter.pVUVStatics in pay(). Its default matches the default
     * pay type 10.
     */
    private int pvuvResId = R.string.recharge_3010120;

    /**
     * Supplied by the caller, and pay() changes its total_fee and pay_type in place.
     */
    OrderRequestParams mOrderRequestParams;

    public PayTypeSelectDialog(Context context, OrderRequestParams params) {
        super(context, R.style.dialog_style);
        // The cast requires an Activity context, and that Activity is what the payment helpers
        // receive.
        mActivity = (Activity)context;
        mOrderRequestParams = params;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_pay_select_layout);
        ButterKnife.bind(this);

        // The three listeners keep the boxes mutually exclusive. Unchecking the others fires their
        // listeners with false, which does nothing, so the calls do not recurse. Tapping a box
        // directly updates both mPayType and pvuvResId. A box unchecked while no other box is
        // checked is checked again.
        mWxCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mWxCheckbox.isChecked()) {
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600302));
                mPayType = 10;
                pvuvResId = R.string.recharge_3010120;
                mAliCheckbox.setChecked(!isChecked);
                mQqCheckbox.setChecked(!isChecked);
            } else if (!mAliCheckbox.isChecked() && !mQqCheckbox.isChecked()) {
                mWxCheckbox.setChecked(true);
            }
        });

        mAliCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                mPayType = 1;
                pvuvResId = R.string.recharge_3010122;
                mWxCheckbox.setChecked(!isChecked);
                mQqCheckbox.setChecked(!isChecked);
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600303));
            } else if (!mWxCheckbox.isChecked() && !mQqCheckbox.isChecked()) {
                mAliCheckbox.setChecked(true);
            }
        });

        mQqCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPayType = 7;
                pvuvResId = R.string.recharge_3010121;
                mWxCheckbox.setChecked(!isChecked);
                mAliCheckbox.setChecked(!isChecked);
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600301));
            } else if (!mWxCheckbox.isChecked() && !mAliCheckbox.isChecked()) {
                mQqCheckbox.setChecked(true);
            }
        });

        // Builds the label and colors the amount. For total_fee 6, str is "充值6元", f is "6",
        // lastIndexOf gives 2, and the color covers characters 2 to 3.
        String str = "充值" + mOrderRequestParams.total_fee + "元";
        SpannableString span = new SpannableString(str);
        String f = String.valueOf(mOrderRequestParams.total_fee);
        int start = str.lastIndexOf(f);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7fa9")), start, start + f.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mMoney.setText(span);
    }

    /**
     * A row tap checks its box. If the box was unchecked, its listener then fires, updating the
     * state, logging the event and unchecking the others. If the box was already checked,
     * setChecked(true) changes nothing and fires no listener, so the event is logged here and the
     * state is assigned directly.
     */
    @OnClick({R.id.wx_container, R.id.ali_container, R.id.qq_container, R.id.pay, R.id.close})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.wx_container:
                if (mWxCheckbox.isChecked()) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600302));
                }
                mWxCheckbox.setChecked(true);
                if (mWxCheckbox.isChecked()){
                    mPayType = 10;
                    pvuvResId = R.string.recharge_3010120;
                }
                break;
            case R.id.ali_container:
                if (mAliCheckbox.isChecked()) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600303));
                }
                mAliCheckbox.setChecked(true);
                if (mAliCheckbox.isChecked()){
                    mPayType = 1;
                    pvuvResId = R.string.recharge_3010122;
                }
                break;
            case R.id.qq_container:
                if (mQqCheckbox.isChecked()) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600301));
                }
                mQqCheckbox.setChecked(true);
                if (mQqCheckbox.isChecked()){
                    pvuvResId = R.string.recharge_3010121;
                    mPayType = 7;
                }
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.pay:
                pay();
                break;
            default:
                break;
        }
    }


    /**
     * The dialog is dismissed first, so it closes even when the user must log in. In that case a
     * toast is shown, LoginActivity opens, and the order is left untouched. Otherwise total_fee is
     * multiplied by 100, so 6 becomes 600.
     */
    private void pay() {
        dismiss();
        if (!UserUtils.isLogin()){
            ToastUtil.showMessage(getContext(), "请先登录~");
            LoginActivity.actionStart(getContext());
            return;
        }
        AdPresenter.pVUVStatics(getContext().getString(pvuvResId));
        //订单的单位是分
        mOrderRequestParams.total_fee = mOrderRequestParams.total_fee * 100;
        mOrderRequestParams.pay_type = mPayType;
        if (mPayType == 1) {
            new AliPayHelper(mActivity).payAction(mOrderRequestParams);
        } else if (mPayType == 10) {
            new WxPayHelper(mActivity).payAction(mOrderRequestParams);
        } else if (mPayType == 7) {
            new QQPayHelper(mActivity).payAction(mOrderRequestParams);
        }
    }


    /**
     * Returns null without showing anything when the activity is null or finishing. Otherwise it
     * returns the dialog, already shown.
     */
    public static PayTypeSelectDialog show(Activity context, OrderRequestParams orderRequestParams) {
        if (context == null || context.isFinishing()) {
            return null;
        }

        PayTypeSelectDialog d = new PayTypeSelectDialog(context, orderRequestParams);
        d.show();
        return d;
    }

}
