/*
 * Payment outcome object posted on EventBus; AliPayHelper sets only isSuccess.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

public class PayActionEvent {
    public static final int DAILY_REWARD = 90000;
    public static final int FINISH_PAGE = 8188889;
    public boolean isSuccess;
    public int errCode;
    public String errDesc;
}
