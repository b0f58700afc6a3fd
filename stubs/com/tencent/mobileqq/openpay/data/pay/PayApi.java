// Stand-in for the QQ Wallet SDK's payment request, which can't be had here: it holds the order fields and checks that
// the required ones are there.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /**
     * True when every field but pubAcc (which may be empty) is set.
     */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
                && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && timeStamp > 0
                && !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
    }
}
