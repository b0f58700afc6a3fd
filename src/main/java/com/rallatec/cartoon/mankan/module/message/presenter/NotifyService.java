/*
 * Retrofit declarations for the notice endpoints: the list is a GET that sends every parameter as
 * a query string, and deletion is a form-encoded POST that sends the parameters as fields; both
 * return RxJava Observables of BaseResult.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface NotifyService {
    @GET("yd/appnotice/applists")
    Observable<BaseResult<List<CartoonMessageBean>>> getNotifyMessageList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("yd/appnotice/deletenotice")
    Observable<BaseResult<List<BaseResultBean>>> deleteNotice(@FieldMap Map<String, String> params);
}
