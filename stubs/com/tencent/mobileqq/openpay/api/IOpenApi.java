// Stand-in for the QQ Wallet SDK's API, which can't be had here (see OpenApiFactory for how it behaves).
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    /**
     * Sends the request to the wallet, which answers by opening the app's callback scheme.
     */
    boolean execApi(PayApi api);

    /**
     * Reads a wallet answer from an intent opened through the callback scheme and hands it to the listener.
     */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
