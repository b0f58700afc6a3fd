/*
 * Retrofit endpoints for the error-log server. One is a form-encoded POST that sends a report's
 * fields as a map and answers with a BaseResult. The other is a GET whose raw body holds the
 * reporting switch and timeout. Both return RxJava Observables.
 */
package com.rallatec.cartoon.mankan.module.errorlog.utils;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.errorlog.bean.ErrorLogBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ErrorLogService {
    /**
     * 错误日志上报
     */
    @POST("yd/exceptionlog/report")
    @FormUrlEncoded
    Observable<BaseResult<ErrorLogBean>> errorLogRequest(@FieldMap Map<String, String> params);

    /**
     * 错误日志开关检测
     * android 错误上报日志开关
     */
    @GET("yd/exceptionlog/logswitch")
    Observable<ResponseBody> errorLogSwitch(@QueryMap Map<String, String> params);

}
