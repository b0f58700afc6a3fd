// Stand-in for the QQ Wallet SDK, which can't be had here: no payment is ever made. The wallet counts as installed;
// execApi answers at once, as a wallet left without paying would: it opens the request's callbackScheme
// ("<scheme>://pay", in this app) with the answer in extras, retCode -1 ("用户取消"). handleIntent turns such an intent
// into a PayResponse for the listener. So every QQ Wallet payment ends unpaid and no recharge is credited.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static final String EXTRA_API_NAME = "openpay_api_name";
    private static final String EXTRA_SERIAL_NUMBER = "openpay_serial_number";
    private static final String EXTRA_RET_CODE = "openpay_ret_code";
    private static final String EXTRA_RET_MSG = "openpay_ret_msg";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                return true;
            }

            @Override
            public boolean execApi(PayApi api) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"));
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_API_NAME, "pay");
                intent.putExtra(EXTRA_SERIAL_NUMBER, api.serialNumber);
                intent.putExtra(EXTRA_RET_CODE, -1);
                intent.putExtra(EXTRA_RET_MSG, "用户取消");
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra(EXTRA_RET_CODE)) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.apiName = intent.getStringExtra(EXTRA_API_NAME);
                response.serialNumber = intent.getStringExtra(EXTRA_SERIAL_NUMBER);
                response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
                response.retMsg = intent.getStringExtra(EXTRA_RET_MSG);
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
