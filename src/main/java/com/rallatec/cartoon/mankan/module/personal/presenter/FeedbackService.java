/*
 * Declares the feedback endpoints as a Retrofit interface, with relative paths resolved against
 * the Retrofit base URL. GET methods send their map as query parameters, and POST methods send it
 * as form fields. Most methods return an RxJava Observable of BaseResult for BaseObserver to
 * consume. The two submit methods return a raw Call of ResponseBody, which the caller parses
 * itself.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.personal.bean.CommonProblemBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface FeedbackService {


    @GET("yd/appapi/fk")
    public Observable<BaseResult<List<FeedbackTypeBean>>> getFeedbackTypeList(@QueryMap Map<String, String> params);

    @GET("yd/wrongtype/lists")
    public Observable<BaseResult<List<FeedbackTypeBean>>> getTypeList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("yd/wrong/add")
    public Call<ResponseBody> submitFeedback(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("yd/wrong/new_add")
    public Call<ResponseBody> submitFeedbackNew(@FieldMap Map<String, String> params);

    @GET("yd/wrong/lists")
    public Observable<BaseResult<List<FeedbackBean>>> getFeedbackContentList(@QueryMap Map<String, String> params);

    @GET("yd/wrongchangjian/lists")
    public Observable<BaseResult<List<CommonProblemBean>>> getCommProblemList(@QueryMap Map<String, String> params);

    /**
     * setRead and delete return an Observable of BaseResult<String>, unlike the submit calls, so
     * their status arrives already parsed.
     */
    @POST("yd/wrong/setread")
    @FormUrlEncoded
    Observable<BaseResult<String>> setRead(@FieldMap Map<String, String> map);

    @POST("yd/wrong/del_app")
    @FormUrlEncoded
    Observable<BaseResult<String>> delete(@FieldMap Map<String, String> map);
}
