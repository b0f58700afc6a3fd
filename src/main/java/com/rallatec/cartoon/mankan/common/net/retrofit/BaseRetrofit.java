package com.rallatec.cartoon.mankan.common.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit of one host: subclasses give the base URL and may change the OkHttp
 * client. Answers are read with fastjson (the beans carry its @JSONField marks) and returned as RxJava2
 * Observables, or as Calls whose callbacks run on the main thread.
 */
public abstract class BaseRetrofit {
    /**
     * Every client is derived from this one, so all of them share one connection pool and one
     * dispatcher.
     */
    private static final OkHttpClient sOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    };

    private Retrofit mRetrofit;

    protected abstract String getBaseUrl();

    protected abstract OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder);

    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(wrapOkHttpBuilder(sOkHttpClient.newBuilder()).build())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .callbackExecutor(MAIN_THREAD)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
