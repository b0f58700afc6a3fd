package com.rallatec.cartoon.mankan.module.ad.presenter;

import com.rallatec.cartoon.mankan.app.constants.UrlConfig;
import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;

import okhttp3.OkHttpClient;

/**
 * The statistics host (UrlConfig.APP_PVUV_STATICS_HOST) that AdService posts pv/uv counts to. The
 * client builder is passed through unchanged.
 */
public class PvUvRetrofit extends BaseRetrofit {

    @Override
    protected String getBaseUrl() {
        return UrlConfig.APP_PVUV_STATICS_HOST;
    }

    @Override
    protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder;
    }
}
