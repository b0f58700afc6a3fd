/*
 * Gives BaseRetrofit the Weibo API base URL and leaves the OkHttp builder unchanged; SinaLogin
 * uses it for the profile request.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;

import okhttp3.OkHttpClient;

public class SinaRetorfit extends BaseRetrofit {

    @Override
    protected String getBaseUrl() {
        return "https://api.weibo.com/";
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
