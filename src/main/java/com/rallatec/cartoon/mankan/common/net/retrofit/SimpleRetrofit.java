/*
 * Default host for RetrofitHelper until setRetrofit swaps it; returning the builder untouched
 * keeps the shared timeouts, connection pool and dispatcher.
 */
package com.rallatec.cartoon.mankan.common.net.retrofit;

import com.rallatec.cartoon.mankan.app.constants.UrlConfig;

import okhttp3.OkHttpClient;

/**
 * The app's own server (UrlConfig.APP_HOST) with the client unchanged.
 */
public class SimpleRetrofit extends BaseRetrofit {

    @Override
    protected String getBaseUrl() {
        return UrlConfig.APP_HOST;
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
