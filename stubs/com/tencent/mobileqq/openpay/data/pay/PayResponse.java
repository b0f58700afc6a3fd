// Stand-in for the QQ Wallet SDK's payment result, which can't be had here. The stand-in only ever answers unpaid
// (retCode -1, cancelled).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String apiName;
    public String serialNumber;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
