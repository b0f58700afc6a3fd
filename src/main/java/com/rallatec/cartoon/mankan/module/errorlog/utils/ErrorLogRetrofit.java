/*
 * Supplies BaseRetrofit with the report server's base URL and returns the OkHttp builder
 * unchanged, so no extra client settings are added.
 */
package com.rallatec.cartoon.mankan.module.errorlog.utils;

import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;

import okhttp3.OkHttpClient;

public class ErrorLogRetrofit extends BaseRetrofit {
    @Override
    protected String getBaseUrl() {
        return "https://reports.example/";
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder okHttpBuilder) {
        return okHttpBuilder;
    }
}
