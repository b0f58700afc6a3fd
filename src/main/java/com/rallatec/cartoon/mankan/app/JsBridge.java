/*
 * Exposes methods that JavaScript in a WebView can call to drive native screens: route a URL, open
 * the payment-type dialog, refresh user info, close the page, log in, and report a charge success.
 * Each call works against the activity given to the constructor, and jump, recharge, wardSuccess
 * and exit do nothing once that activity is finishing. The lifecycle subject is only passed on to
 * the user-info refresh.
 */
package com.rallatec.cartoon.mankan.app;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PayTypeSelectDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.Subject;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {
    private Activity mActivity;
    Subject<Integer> lifeCyclerSubject;

    public JsBridge(Activity activity, Subject<Integer> lifeCyclerSubject) {
        mActivity = activity;
        this.lifeCyclerSubject = lifeCyclerSubject;
    }

    @JavascriptInterface
    public void jump(String img_url) {
        if (mActivity.isFinishing()) return;
        Log.d("wcy", "img_url=" + img_url);
        UrlRouter.from(mActivity).jump(img_url);
    }

    @JavascriptInterface
    public void recharge(int price) {
        if (mActivity.isFinishing()) return;
        OrderRequestParams params = new OrderRequestParams();
        params.total_fee = price;
        // The coin amount is derived from the price, e.g. a price of 6 gives 6*2*100 = 1200 coins.
        params.coin = price*2*100;
        PayTypeSelectDialog.show(mActivity,params);
    }

    @JavascriptInterface
    public void wardSuccess() {
        if (mActivity.isFinishing()) return;
        // The true flag and the lifecycle subject are passed on to UserUtils unchanged, with no
        // callback.
        UserUtils.getUserInfo(UserUtils.getUserId(), true, null, lifeCyclerSubject);
    }

    @JavascriptInterface
    public void exit() {
        if (mActivity.isFinishing()) return;
        mActivity.finish();
    }

    /**
     * Unlike the calls above, this one and notifyChargeSuccess run even while the activity is
     * finishing.
     */
    @JavascriptInterface
    public void login() {
        LoginActivity.actionStart(mActivity);
    }

    @JavascriptInterface
    public void notifyChargeSuccess() {
        PayActionEvent event = new PayActionEvent();
        event.isSuccess = true;
        // This is the same event type that CallbackActivity posts, but it is always marked
        // successful and carries no error code or text.
        EventBus.getDefault().post(event);
    }
}
