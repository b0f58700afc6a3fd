/*
 * Declares the Retrofit endpoints for the task calls. The @FormUrlEncoded @POST methods send their
 * map as a form body, while the @GET methods send it as a query string. The POST calls return the
 * raw body for the presenter to parse, and the GET calls return a typed BaseResult.
 */
package com.rallatec.cartoon.mankan.module.makemoney.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MakeMoneyService {

    @FormUrlEncoded
    @POST("d/task/readTime")
    Observable<ResponseBody> uploadReadTime(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("d/task/target")
    Observable<ResponseBody> uploadReadCount(@FieldMap Map<String, String> field);


    @GET("app/user/invitationcode")
    Observable<BaseResult<InvitationBean>>getInvitationInfo(@QueryMap Map<String, String> field);

    @FormUrlEncoded
    @POST("app/task/receive")
    Observable<ResponseBody> receiveTask(@FieldMap Map<String, String> field);

    @GET("app/userdisciple/notify")
    Observable<BaseResult<List<String>>> getNotifyList(@QueryMap Map<String, String> field);
}
