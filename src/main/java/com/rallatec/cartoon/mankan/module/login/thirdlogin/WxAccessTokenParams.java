/*
 * Adds appid, secret, code and grant_type fields to the common request parameters.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class WxAccessTokenParams extends BaseRequestParams {

    public String appid;

    public String secret;

    public String code;

    public String grant_type;
}
