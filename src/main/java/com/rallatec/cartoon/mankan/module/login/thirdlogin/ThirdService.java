/*
 * Retrofit declarations for third-party login: WeChat token and user-info calls, the Weibo
 * user-info call, and the app's own endpoints for third-party login, binding, phone login and
 * bind-status lookup. Each method takes its parameters as one map, which GET calls send as query
 * parameters and the form-encoded POST calls send as form fields. Paths are relative to the base
 * URL of the Retrofit that creates the service. The WeChat and Weibo calls return the raw body for
 * callers to parse, while the app endpoints return a typed BaseResult.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneLoginBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ThirdBindInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ThirdService {

    /**
     * 获取微信的 Access_token
     */
    @GET("sns/oauth2/access_token")
    Observable<ResponseBody> getAccessToken(@QueryMap Map<String, String> map);

    @GET("sns/userinfo")
    Observable<ResponseBody> getWxUserInfo(@QueryMap Map<String, String> map);

    /**
     * 获取新浪用户信息
     */
    @GET("2/users/show.json")
    Observable<ResponseBody> getWbUserInfo(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/user/appthirdpartylogin")
    Observable<BaseResult<BindUserBean>> loginByThird(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/user24/appthirdpartybind")
    Observable<BaseResult<BindUserBean>> bindByThird(@FieldMap Map<String, String> map);

    @GET("yd/user/login_app")
    Observable<BaseResult<PhoneLoginBean>> phoneLogin(@QueryMap Map<String, String> map);

    @GET("yd/user/isbind")
    Observable<BaseResult<ThirdBindInfo>> getThirdBindInfo(@QueryMap Map<String, String> map);
}
