/*
 * Requests a QQ wallet order from the server and hands it to the QQ open-pay SDK, which launches
 * payment in the QQ app. payAction is guarded by mPayFlg and flattens the order params into form
 * fields. It adds the app id, the local IP and post_change_get, then calls PayService.getQqOrder
 * on the io scheduler with results on the main thread. A non-null order goes to pay, which checks
 * that the Activity is alive and QQ is installed, fills a PayApi from the bean and calls execApi.
 * No PayActionEvent is posted in this file.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.QQOrderBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Random;

public class QQPayHelper {

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    public QQPayHelper(Activity mActivity) {
        this.mActivity = mActivity;
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Set before the order request and cleared on every callback path, so overlapping payAction
     * calls are dropped rather than queued.
     */
    private boolean mPayFlg;

    public void payAction(OrderRequestParams params) {
        if (mPayFlg) return;
        mPayFlg = true;
        mLoadingDialog.show();
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // These puts come after flattening, so they replace any same-named keys that params may
        // have produced.
        map.put("post_change_get", "1");
        // The same qq_app_id resource is used again in pay, so the server-side order and the SDK
        // call share one app id.
        map.put("appid", Xutils.getContext().getResources().getString(R.string.qq_app_id));
        map.put("ip", NetUtils.getLocalIp(Xutils.getContext()));
        helper.createService(PayService.class)
                .getQqOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QQOrderBean>() {
                    @Override
                    public void onResponse(BaseResult<QQOrderBean> rawResult, QQOrderBean result, Disposable d) {
                        mPayFlg = false;
                        mLoadingDialog.dismiss();
                        if (result != null) {
                            pay(result);
                        }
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


    private void pay(QQOrderBean bean) {
        // With no live Activity, the method returns without launching payment; onResponse has
        // already dismissed the dialog.
        if (mActivity == null || mActivity.isFinishing()) return;

        IOpenApi api = OpenApiFactory.getInstance(mActivity, mActivity.getResources().getString(R.string.qq_app_id));

        // Without QQ installed, the user gets a toast and the SDK is never called.
        if (!api.isMobileQQInstalled()) {
            mPayFlg = false;
            mLoadingDialog.dismiss();
            ToastUtil.showMessage(Xutils.getContext(), "请安装QQ客户端");
            return;
        }

        PayApi payApi = new PayApi();
        payApi.appId = Xutils.getContext().getResources().getString(R.string.qq_app_id);
        // nextInt(1000) gives 0 to 999, turned into a string, e.g. 42 becomes "42".
        payApi.serialNumber = (new Random().nextInt(1000)) + "";
        // Merchant id, nonce, prepay token and signature come straight from the server's order
        // bean and are not altered here.
        payApi.bargainorId = bean.mch_id;
        payApi.nonce = bean.nonce_str;
        // The callback scheme is read from the separate qq_wallet_app_id resource, not from
        // qq_app_id.
        payApi.callbackScheme = Xutils.getContext().getString(R.string.qq_wallet_app_id);
        payApi.pubAcc = "";
        payApi.tokenId = bean.prepay_id;
        payApi.sig = bean.sign;
        // Tells the SDK which algorithm produced sig; the signature itself is computed server-side
        // and passed through.
        payApi.sigType = "HMAC-SHA1";
        // Seconds since the epoch, by integer division of milliseconds: 1700000000123 ms becomes
        // 1700000000.
        payApi.timeStamp = System.currentTimeMillis() / 1000;

        // checkParams validates the filled PayApi before execApi; when it fails, only a toast is
        // shown.
        if (payApi.checkParams()) {
            api.execApi(payApi);
        } else {
            ToastUtil.showMessage(Xutils.getContext(), "支付失败,参数不全");
        }
        // Runs after either branch; onResponse already cleared both, so repeating this is
        // harmless.
        mPayFlg = false;
        mLoadingDialog.dismiss();
    }

}
