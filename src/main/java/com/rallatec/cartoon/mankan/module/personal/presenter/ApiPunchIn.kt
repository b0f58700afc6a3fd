/*
 * Declares the Retrofit endpoints for punch-in, coin exchange, daily recommendations, tasks,
 * sign-in, reading cards, push registration and alarm-clock settings. Each path is relative to the
 * base URL of the Retrofit instance that RetrofitHelper builds. POST methods send their map as
 * form fields, and GET methods send it as query parameters. Every method returns an RxJava
 * Observable, so no request is made until a caller subscribes.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.CardData
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.bean.JPushResult
import com.rallatec.cartoon.mankan.module.personal.bean.PunchInResult
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import com.rallatec.cartoon.mankan.module.personal.bean.TaskBean

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiPunchIn{

    @FormUrlEncoded
    @POST("yd/appqd/add_qd")
    fun punchIn(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    @FormUrlEncoded
    @POST("yd/appqd/diamond_change_coin")
    fun exchange(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    /**
     * Returns the list of exchange records; ExchangePresenter calls it with the caller's map
     * unchanged.
     */
    @GET("yd/appsignuserinfo/lists")
    fun getExchangeRecords(@QueryMap params: Map<String, String>): Observable<BaseResult<List<ExchangeRecordItem>>>

    @GET("yd/newappcollectrecommend/daybook")
    fun getEveryDayCommend(@QueryMap params: Map<String, String>): Observable<BaseResult<List<BookInfo>>>

    // 查询任务完成情况
    @GET("d/task/info")
    fun getTaskInfo(@QueryMap parames: Map<String, String>): Observable<BaseResult<TaskBean>>

    // 领取任务奖励
    @FormUrlEncoded
    @POST("d/task/receive")
    fun receiveReward(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    // 每日签到
    @FormUrlEncoded
    @POST("d/signin/add")
    fun signIn(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    // 进入阅读阶段，使用会员卡
    @FormUrlEncoded
    @POST("yd/appreadcard/start_read")
    fun useCard(@FieldMap params: Map<String, String>): Observable<BaseResult<CardData>>

    // 获取体验卡使用信息
    @GET("yd/appreadcard/lists")
    fun getCardLists(@QueryMap params: Map<String, String>): Observable<BaseResult<List<ReadCardBean>>>

    /**
     * Sends the device's push registration id to the server; the reply is parsed into JPushResult.
     */
    @FormUrlEncoded
    @POST("yd/user/editRegistrationID")
    fun setPushID(@FieldMap params: Map<String, String>): Observable<BaseResult<JPushResult>>

    /**
     * Saves the user's alarm-clock setting; getAlarmClockSetting reads it back.
     */
    @FormUrlEncoded
    @POST("yd/userclock/add")
    fun setAlarmClock(@FieldMap params: Map<String, String>): Observable<BaseResult<AlarmSettingResult>>

    @GET("yd/userclock/one")
    fun getAlarmClockSetting(@QueryMap params: Map<String, String>): Observable<BaseResult<AlarmSettings>>

    /**
     * Unlike the other methods, the body is parsed straight into PunchInResult with no BaseResult
     * wrapper. The path has fixed segments, so only the query map changes from call to call.
     */
    @GET("yd/appqd/qd_info/4353185/35")
    fun punchInList(@QueryMap params: Map<String, String>): Observable<PunchInResult>

}
