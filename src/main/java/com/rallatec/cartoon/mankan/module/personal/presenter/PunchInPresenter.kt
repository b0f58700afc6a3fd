/*
 * Sends the check-in related network requests: check-in list and check-in, diamond exchange,
 * read-card use, reading and writing the alarm clock, daily recommendations, task info and task
 * rewards. Each method builds a fresh BaseRequestParams and turns its JSON form into a mutable
 * map. It adds any keys of its own, calls the matching ApiPunchIn endpoint, passes the stream
 * through the base presenter's asyncRequest and subscribes the caller's observer. The methods
 * share no state besides the service created with the presenter. Only signIn adds a side effect:
 * it posts a SignInEvent on the default EventBus.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import android.util.Log
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.CardData
import com.rallatec.cartoon.mankan.module.personal.bean.PunchInResult
import com.rallatec.cartoon.mankan.module.personal.bean.TaskBean
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent
import io.reactivex.Observer
import io.reactivex.subjects.Subject
import org.greenrobot.eventbus.EventBus

class PunchInPresenter(val view: IMvpView?, subject: Subject<Int>?) : BaseMvpPresenter<IMvpView>(subject) {
    /**
     * Built once per presenter, so every request method below reuses the same Retrofit service.
     */
    val apiService: ApiPunchIn = RetrofitHelper().createService(ApiPunchIn::class.java)

    /* 已签到栏目 */
    fun getPuchInData(observer: Observer<PunchInResult>) {
        val params = BaseRequestParams()
        // The params are serialized to JSON and read back as a map; this call sends them with no
        // extra keys.
        apiService.punchInList(JsonUtils.jsonStrToMap(params.toJsonStr()))
            .compose(asyncRequest<PunchInResult>())
            .subscribe(observer)
    }

    /* 签到 */
    fun punchIn(observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        apiService.punchIn(JsonUtils.jsonStrToMap(params.toJsonStr()))
            .compose(asyncRequest<BaseResult<String>>())
            .subscribe(observer)
    }

    /* 兑换 */
    fun exchange(num: Int, observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        val map = JsonUtils.jsonStrToMap(params.toJsonStr())
        // The amount is sent as a string under diamond, e.g. num 50 becomes "50".
        map["diamond"] = num.toString()
        apiService.exchange(map).compose(asyncRequest<BaseResult<String>>()).subscribe(observer)
    }

    /* 使用读卡 */
    fun useCard(observer: BaseObserver<CardData>) {
        val params = BaseRequestParams()
        val json = JsonUtils.jsonStrToMap(params.toJsonStr())
        // The caller's BaseObserver<CardData> subscribes to a BaseResult<CardData> stream, so it
        // receives the wrapped result.
        apiService.useCard(json).compose(asyncRequest<BaseResult<CardData>>()).subscribe(observer)
    }

    /**
     * 获取闹钟设置
     */
    fun getAlarmClockSetting(observer: Observer<BaseResult<AlarmSettings>>) {
        val params = BaseRequestParams()
        val json = JsonUtils.jsonStrToMap(params.toJsonStr())
        apiService.getAlarmClockSetting(json).compose(asyncRequest<BaseResult<AlarmSettings>>()).subscribe(observer)
    }

    /**
     * 设置闹钟时间
     */
    fun setAlarmClock(hour: Int, minute: Int, isOpen: Int, observer: Observer<BaseResult<AlarmSettingResult>>) {
        val params = BaseRequestParams()
        val json = JsonUtils.jsonStrToMap(params.toJsonStr())
        // Minute goes under clock_time_i and hour under clock_time_h with no zero padding, e.g.
        // 7:05 sends "7" and "5"; isOpen is sent as given.
        json["clock_time_i"] = minute.toString()
        json["clock_time_h"] = hour.toString()
        json["is_open"] = isOpen.toString()
        Log.i("test", json.toString())
        apiService.setAlarmClock(json).compose(asyncRequest<BaseResult<AlarmSettingResult>>()).subscribe(observer)
    }

    /* 签到 */
    fun signIn(observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        apiService.signIn(JsonUtils.jsonStrToMap(params.toJsonStr()))
            .compose(asyncRequest<BaseResult<String>>())
            .map { response: BaseResult<String> ->
                if (response != null && response.result != null && response.result.status != null) {
                    // Only a status code of 0 posts SignInEvent, and the post happens before the
                    // observer sees the response; other codes pass through untouched.
                    if (response.result.status.code == 0) {
                        EventBus.getDefault().post(SignInEvent())
                    }
                }
                // The response is returned unchanged, so this map step only adds the event side
                // effect.
                response
            }
            .subscribe(observer)

    }

    fun getEveryDayCommend(observer: BaseObserver<List<BookInfo>>) {
        val params = BaseRequestParams()
        apiService.getEveryDayCommend(JsonUtils.jsonStrToMap(params.toJsonStr()))
            .compose(asyncRequest<BaseResult<List<BookInfo>>>())
            .subscribe(observer)
    }

    fun getTaskInfoData(typeName: String, observer: Observer<BaseResult<TaskBean>>) {
        val params = BaseRequestParams()
        val json = JsonUtils.jsonStrToMap(params.toJsonStr())
        // The key is built from typeName, e.g. "daily" sends get_daily_info = "1"; typeName is not
        // checked.
        json["get_" + typeName + "_info"] = "1"
        apiService.getTaskInfo(json)
            .compose(asyncRequest<BaseResult<TaskBean>>())
            .subscribe(observer)
    }

    /**
     * 领取奖励
     */
    fun receiveReward(typeId: String, observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        val json = JsonUtils.jsonStrToMap(params.toJsonStr())
        // typeId is sent as task_id without checks.
        json["task_id"] = typeId
        apiService.receiveReward(json)
            .compose(asyncRequest<BaseResult<String>>())
            .subscribe(observer)
    }
}
