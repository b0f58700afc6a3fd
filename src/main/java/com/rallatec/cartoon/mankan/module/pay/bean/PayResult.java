package com.rallatec.cartoon.mankan.module.pay.bean;

import android.text.TextUtils;

/**
 * Alipay's answer, e.g. "resultStatus={9000};memo={};result={...}": fields separated by ';',
 * each value in braces. resultStatus 9000 means paid, 8000 in progress, anything else not paid.
 */
public class PayResult {
    private static final String KEY_RESULT_STATUS = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            int end = resultParam.lastIndexOf("}");
            if (resultParam.startsWith(KEY_RESULT_STATUS) && end >= KEY_RESULT_STATUS.length()) {
                resultStatus = resultParam.substring(KEY_RESULT_STATUS.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
