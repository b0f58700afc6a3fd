/*
 * Requests a WeChat Pay order from the server and passes the signed fields to the WeChat open SDK,
 * which switches to the WeChat app. payAction is guarded by mPayFlg and posts the flattened order
 * params through PayService.getWxOrder on the io scheduler. onResponse runs on the main thread. It
 * builds an IWXAPI from the appId the server returned, checks that WeChat is installed, registers
 * the app and sends a PayReq. Errors clear the flag, close the dialog and toast the server
 * message; this file posts no PayActionEvent.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.WxOrderBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class WxPayHelper {

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    public WxPayHelper(Activity mActivity) {
        this.mActivity = mActivity;
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Set before the order request and cleared on every exit of both callbacks, so repeated taps
     * during a request are ignored.
     */
    private boolean mPayFlg;

    public void payAction(OrderRequestParams params) {
        if (mPayFlg) return;
        mPayFlg = true;
        mLoadingDialog.show();
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PayService.class)
                .getWxOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WxOrderBean>() {
                    @Override
                    public void onResponse(BaseResult<WxOrderBean> rawResult, WxOrderBean result, Disposable d) {
                        // The app id comes from the server's order rather than a local resource,
                        // so the SDK handle, registration and PayReq all use the same id.
                        IWXAPI api = WXAPIFactory.createWXAPI(Xutils.getContext(), result.appId);
                        if (!api.isWXAppInstalled()) {
                            mPayFlg = false;
                            mLoadingDialog.dismiss();
                            ToastUtil.showMessage(Xutils.getContext(), "请安装微信客户端");
                            return;
                        }
                        // Registration with the order's app id happens before sendReq, as the
                        // WeChat SDK expects the app to be registered before sending requests.
                        api.registerApp(result.appId);

                        PayReq payReq = new PayReq();

                        payReq.appId = result.appId;
                        payReq.partnerId = result.partnerId;
                        payReq.prepayId = result.prepayId;
                        // A null or empty packageValue falls back to the fixed value the WeChat
                        // app-pay request uses, and the default is written back into the bean as
                        // well.
                        if (TextUtils.isEmpty(result.packageValue)) {
                            result.packageValue = "Sign=WXPay";
                        }
                        payReq.packageValue = result.packageValue; // Sign=WXPay
                        payReq.nonceStr = result.nonceStr;
                        // PayReq takes the timestamp as a String, so the number is concatenated,
                        // e.g. 1700000000 becomes "1700000000".
                        payReq.timeStamp = result.timeStamp + "";
                        payReq.sign = result.sign;

                        // 调用api接口，发送数据到微信
                        api.sendReq(payReq);
                        // Cleared as soon as sendReq returns, without waiting for the payment
                        // outcome in the WeChat app.
                        mPayFlg = false;
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        mPayFlg = false;
                        mLoadingDialog.dismiss();
                        ToastUtil.showMessage(Xutils.getContext(), msg, 0);
                    }
                });
    }
}
