package com.rallatec.cartoon.mankan.module.login.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit2+Rxjava2 + okHttp请求代理类
 */

public interface LoginService {

    /**
     * 登出
     *
     * @param paramsMap 请求参数map
     * @return 返回Observable
     */
    @FormUrlEncoded
    @POST("yd/user/logout")
    Observable<BaseResult<LogoutBean>> logout(@FieldMap Map<String, String> paramsMap);

    /**
     * 发短信请求
     *
     * @param paramsMap 请求参数map
     * @return 返回Observable
     */
    @FormUrlEncoded
    @POST("yd/messagenote/sendmess")
    Observable<BaseResult<SmsBean>> smsRequest(@FieldMap Map<String, String> paramsMap);

    /**
     * 手机注册
     *
     * @param paramsMap 请求参数map
     * @return 返回Observable
     */
    @FormUrlEncoded
    @POST("yd/user24/mobile")
    Observable<BaseResult<UserBean>> registerByPhone(@FieldMap Map<String, String> paramsMap);

    /**
     * 找回密码
     *
     * @param paramsMap 请求参数map
     * @return 返回Observable
     */
    @FormUrlEncoded
    @POST("yd/user/forgetpasswordmake")
    Observable<BaseResult<UserBean>> findbackPassword(@FieldMap Map<String, String> paramsMap);

    /**
     * 验证原绑定手机号和密码
     *
     * @param paramsMap 请求参数map
     * @return 返回Observable
     */
    @FormUrlEncoded
    @POST("yd/user/validate_phone")
    Observable<BaseResult<String>> validatePhonePsd(@FieldMap Map<String, String> paramsMap);

}
