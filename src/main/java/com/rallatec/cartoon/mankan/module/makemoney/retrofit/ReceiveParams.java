/*
 * Request parameters for claiming a task reward: the common parameters plus receive_type, which
 * takes one of the RECEIVE_TIME_* strings.
 */
package com.rallatec.cartoon.mankan.module.makemoney.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class ReceiveParams extends BaseRequestParams {
    /**
     * Public so that it is serialized together with the inherited fields.
     */
    public String receive_type;

    public static final String RECEIVE_TIME_30 = "receive_time_30";
    public static final String RECEIVE_TIME_90 = "receive_time_90";
    public static final String RECEIVE_TIME_150 = "receive_time_150";
    public static final String RECEIVE_TIME_350 = "receive_time_350";
    public static final String RECEIVE_TIME_700 = "receive_time_700";
    public static final String RECEIVE_TIME_1100 = "receive_time_1100";
}
