/*
 * Declares the three form-encoded POST endpoints for ad, reader-chapter and single-page
 * statistics. Each sends a flat String map as form fields and emits a BaseResult<String>.
 */
package com.rallatec.cartoon.mankan.module.ad.presenter

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Description : 广告相关数据统计
 */
interface AdService {
    @POST("yd/pvuv/appad")
    @FormUrlEncoded
    fun pVUVAdStatics(@FieldMap map: Map<String, String>): Observable<BaseResult<String>>



    @POST("yd/pvuv/dmappbookchapter")
    @FormUrlEncoded
    fun pVUVReaderStatics(@FieldMap map: Map<String, String>): Observable<BaseResult<String>>

    @POST("yd/pvuv/dmonepagepv")
    @FormUrlEncoded
    fun pVUVStatics(@FieldMap map: Map<String, String>): Observable<BaseResult<String>>
}
