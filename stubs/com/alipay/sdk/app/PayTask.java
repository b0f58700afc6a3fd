// Stand-in for the Alipay SDK, which can't be had here: no payment is ever made. pay answers at once, as when the user
// leaves the payment screen without paying, with result status 6001 ("user cancelled") in the SDK's result string
// "resultStatus={...};memo={...};result={...}", so no recharge is credited.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Called off the main thread like the SDK's blocking call.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
