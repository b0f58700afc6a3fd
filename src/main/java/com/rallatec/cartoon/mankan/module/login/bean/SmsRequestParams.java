/*
 * Request parameters that add a tel and a code to the base request fields.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class SmsRequestParams extends BaseRequestParams {
    public String tel;

    public String code;
}
