/*
 * Wraps InvitationApiService for the invitation screens. Most methods build a parameter map by
 * serializing a fresh BaseRequestParams or PageRequestParams to JSON and parsing it back. They add
 * their own keys, apply asyncRequest(), and subscribe the observer the caller passes in, so all
 * results and errors reach that observer. loadFreebookList also copies the response fields into a
 * RecommondBean before delivery.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BasePresenter
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean
import com.rallatec.cartoon.mankan.module.personal.bean.InvitaionItem
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationBean

import io.reactivex.Observer
import io.reactivex.subjects.Subject

class InvitePresenter(lifecycle: Subject<Int>): BasePresenter(lifecycle){

    /**
     * Created once per presenter and shared by every request method.
     */
    private val apiService = RetrofitHelper().createService(InvitationApiService::class.java)

    fun getShareBean(observer: BaseObserver<InvitationBean>){
        val params = BaseRequestParams().toJsonStr()
        val map = JsonUtils.jsonStrToMap(params)
        // Marks the request as coming from the Android client; addInviteCode sends the same key.
        map["device"] = "android"
        apiService.getInvitationH5Path(map).compose(asyncRequest()).subscribe(observer)
    }

    fun addInviteCode(code: String, observer: BaseObserver<String>){
        val params = BaseRequestParams().toJsonStr()
        val map = JsonUtils.jsonStrToMap(params)
        map["device"] = "android"
        map["code"] = code
        apiService.submitInviteCode(map).compose(asyncRequest()).subscribe(observer)
    }

    fun loadFreebookList(observer: Observer<RecommondBean>){
        val params = PageRequestParams().toJsonStr()
        val map = JsonUtils.jsonStrToMap(params)
        // Replaces whatever num PageRequestParams produced with the largest Int, sent as
        // "2147483647".
        map["num"] = "" + Int.MAX_VALUE
        apiService.getCollectFreeBookList(map).compose(asyncRequest()).map { result ->
            val bean = RecommondBean()
            bean.data = result?.result?.data
            bean.classify_name = result?.result?.classify_name
            bean.img_url = result?.result?.img_url
            bean.font_color = result?.result?.font_color
            // A missing result or end_time becomes 0L. The other copied fields stay null when
            // absent.
            bean.end_time = result?.result?.end_time ?: 0L

            return@map bean
        }.subscribe(observer)
    }

    /**
     * The caller's map is sent as given; unlike the methods above, no base parameters or device
     * key are added.
     */
    fun getMyInvitaions(params: Map<String, String>, observer: BaseObserver<List<InvitaionItem>>){
        apiService.getMyInvitaions(params).compose(asyncRequest()).subscribe(observer)
    }
}
