/*
 * Form fields for third-party login and bind requests, serialized to JSON and flattened to a map
 * by BindHelper.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * 用于绑定的参数
 */
public class BindRequestParams extends BaseRequestParams {

    public String openid; // 用户的openid
    public String unionid; // 用户的unionid
    public String access_token; // 登录后返回的access_token
    public String type;
    public int login_type;
}
