package com.rallatec.cartoon.mankan.common.net.retrofit;

import retrofit2.Retrofit;

/**
 * Creates Retrofit services. Without setRetrofit the services talk to the app's own server;
 * setRetrofit switches to another host (error log, WeChat, Weibo...).
 */
public class RetrofitHelper {
    private BaseRetrofit mBaseRetrofit = new SimpleRetrofit();

    public RetrofitHelper setRetrofit(BaseRetrofit baseRetrofit) {
        mBaseRetrofit = baseRetrofit;
        return this;
    }

    public Retrofit getRetrofit() {
        return mBaseRetrofit.getRetrofit();
    }

    public <S> S createService(Class<S> service) {
        return getRetrofit().create(service);
    }
}
