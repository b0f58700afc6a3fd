/*
 * Retrofit endpoints for the ad list, for granting the coin reward and for checking whether that
 * reward was already given. Each returns an RxJava Observable of BaseResult, with parameters sent
 * as a query map, or as form fields for the POST.
 */
package com.rallatec.cartoon.mankan.module.home.ad;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ADsService {

    @GET("yd/appad/applists")
    Observable<BaseResult<List<ADConfigBean>>> getAdsConfig(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("yd/user/give_coin")
    Observable<BaseResult<String>> getCoinReword(@FieldMap Map<String, String> params);

    @GET("yd/user/is_give")
    Observable<BaseResult<RewardsStatus>> isGiveCoin(@QueryMap Map<String, String> params);

}
