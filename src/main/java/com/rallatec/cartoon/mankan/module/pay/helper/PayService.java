/*
 * Retrofit declarations for the payment endpoints. Each method sends its map as URL-encoded form
 * fields to a path relative to the Retrofit base URL. Each returns an RxJava Observable that
 * issues the request only when subscribed. The three order methods wrap the reply in BaseResult of
 * a provider-specific order bean, which the helpers unwrap through BaseObserver.
 * notifyServerByAliPay returns the raw ResponseBody without parsing.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.pay.bean.AliOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.QQOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.WxOrderBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Each helper obtains an implementation through RetrofitHelper.createService, with a new
 * RetrofitHelper on every payAction call.
 */
public interface PayService {
    /**
     * 支付宝支付参数获取
     *
     * @param params 描述 api:"yd/pay/alipayapp"
     */
    @FormUrlEncoded
    @POST("yd/pay/alipayapp")
    Observable<BaseResult<AliOrderBean>> getAliOrder(@FieldMap Map<String, String> params);



    /**
     * QQ支付参数获取
     *
     * @param params 描述 api:"yd/pay/qqpay"
     */
    @FormUrlEncoded
    @POST("yd/pay/qqpay")
    Observable<BaseResult<QQOrderBean>> getQqOrder(@FieldMap Map<String, String> params);


    /**
     * 通知服务器已支付
     *
     * @param params 描述 api:"yd/pay/alisync"
     */
    @FormUrlEncoded
    @POST("yd/pay/alisync")
    Observable<ResponseBody> notifyServerByAliPay(@FieldMap Map<String, String> params);


    /**
     * 微信支付参数
     *
     * @param params 描述 api:"yd/pay/weixinapp"
     */
    @FormUrlEncoded
    @POST("yd/pay/weixinapp")
    Observable<BaseResult<WxOrderBean>> getWxOrder(@FieldMap Map<String, String> params);

}
