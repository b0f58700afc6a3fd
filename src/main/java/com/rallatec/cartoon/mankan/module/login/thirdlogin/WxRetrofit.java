/*
 * Gives BaseRetrofit the WeChat API base URL and leaves the OkHttp builder unchanged.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;

import okhttp3.OkHttpClient;

public class WxRetrofit extends BaseRetrofit {

    @Override
    protected String getBaseUrl() {
        return "https://api.weixin.qq.com/";
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
