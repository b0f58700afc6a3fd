/*
 * Fetches a signed Alipay order string from the server, runs the Alipay SDK payment on a
 * background thread and posts the outcome as a PayActionEvent on the default EventBus. payAction
 * is guarded by mPayFlg and shows the loading dialog. It sends the order params as form fields
 * through PayService.getAliOrder on the io scheduler and handles the reply on the main thread. A
 * non-null order's ali_pay string goes to pay, which blocks on PayTask off the main thread and
 * then returns to the main looper to post the event.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.AliOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.PayResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper {

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    public AliPayHelper(Activity mActivity) {
        this.mActivity = mActivity;

        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * True from the start of payAction until either callback runs, so a second tap while the order
     * request is in flight is ignored instead of creating a second order.
     */
    private boolean mPayFlg;

    public void payAction(OrderRequestParams params) {
        if (mPayFlg) return;
        mPayFlg = true;
        mLoadingDialog.show();
        RetrofitHelper helper = new RetrofitHelper();
        // The params are serialized to JSON and flattened into a string map because the endpoint
        // takes @FieldMap form fields.
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PayService.class)
                .getAliOrder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AliOrderBean>() {
                    @Override
                    public void onResponse(BaseResult<AliOrderBean> rawResult, AliOrderBean result, Disposable d) {
                        // The flag is cleared before pay starts, so a new payAction can begin
                        // while the Alipay screen is still open; a null order just ends here with
                        // no event.
                        mPayFlg = false;
                        mLoadingDialog.dismiss();
                        if (result != null) {
                            pay(result.ali_pay);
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

    public void pay(final String payInfo) {
        // A null order string returns silently, so no PayActionEvent is posted for it.
        if(payInfo == null) return;
        // Bound to the main looper so that the event below is posted on the main thread even
        // though the result arrives on the worker thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(getActivity());
                // PayTask.pay blocks until the user finishes or leaves the payment, which is why
                // it runs on its own Thread rather than the caller's.
                final String result = alipay.pay(payInfo, true);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the resultStatus of the parsed result is read.
                        PayResult payResult = new PayResult(result);
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        PayActionEvent event = new PayActionEvent();
                        // isSuccess defaults to false, so any status other than "9000" posts an
                        // event with isSuccess false. That includes "8000" and a null status,
                        // since TextUtils.equals tolerates null. errCode and errDesc stay unset.
                        if (TextUtils.equals(resultInfo, "9000")) {
                            event.isSuccess = true;
                        } else if (TextUtils.equals(resultInfo, "8000")) {

                        } else {

                        }
                        EventBus.getDefault().post(event);
                    }
                });
            }
        };

        // A new thread is started for each pay call, and no reference to it is kept.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
