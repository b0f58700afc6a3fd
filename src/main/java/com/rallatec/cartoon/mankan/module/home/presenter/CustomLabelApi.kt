package com.rallatec.cartoon.mankan.module.home.presenter

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.module.home.bean.LabelBean

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Retrofit interface for the label endpoints: a GET that sends its parameters as a query map and
 * returns a list of LabelBean, and a form-encoded POST that returns a string result.
 */
interface CustomLabelApi {
    /**
     * 获取标签数据
     */
    @GET("yd/newappusertags/appconfig")
    fun getLabelList(@QueryMap params: Map<String, String>): Observable<BaseResult<List<LabelBean>>>

    /**
     * The map entries are sent as form fields in the POST body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("yd/newappusertags/add")
    fun addLabel(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>
}
