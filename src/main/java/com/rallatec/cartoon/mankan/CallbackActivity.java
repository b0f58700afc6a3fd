/*
 * Receives the QQ wallet payment result that the QQ open API delivers through this activity's
 * intents, and turns it into a PayActionEvent posted on the default EventBus. onCreate builds the
 * API client from the qq_app_id string resource and hands it the launching intent. onNewIntent
 * does the same for later intents, so it relies on onCreate having created the client first. The
 * client calls onOpenResponse with this activity as listener. Only a PayResponse is forwarded and
 * closes the activity; a null or other response type is ignored and leaves it open.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;

import org.greenrobot.eventbus.EventBus;

public class CallbackActivity extends Activity implements IOpenApiListener {
    IOpenApi openApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = OpenApiFactory.getInstance(this, getResources().getString(R.string.qq_app_id));
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent that was just
        // handled.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response == null) return;
        PayActionEvent event = new PayActionEvent();
        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            String msg = " apiName:" + payResponse.apiName
                    + " serialnumber:" + payResponse.serialNumber
                    + " isSucess:" + payResponse.isSuccess()
                    + " retCode:" + payResponse.retCode
                    + " retMsg:" + payResponse.retMsg;
            Log.d("wcy", "msg:" + msg);
            // isSuccess is set only here, so on a failed payment the event keeps the value
            // PayActionEvent starts with, while the code and message are still copied.
            if (payResponse.isSuccess()) {
                event.isSuccess = true;
            }
            event.errCode = payResponse.retCode;
            event.errDesc = payResponse.retMsg;
            EventBus.getDefault().post(event);
            finish();
        }
    }
}
