// Stand-in for the QQ Wallet SDK's response base type, which can't be had here.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
}
