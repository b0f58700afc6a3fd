/*
 * Presenter that loads the label list and adds labels through CustomLabelApi. Both calls start
 * from the shared BaseRequestParams and turn it into a map through JSON. Each call is composed
 * with asyncRequest from the base presenter and subscribed to the observer the caller passes in,
 * so results and errors go to that observer.
 */
package com.rallatec.cartoon.mankan.module.home.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.home.bean.LabelBean

import io.reactivex.Observer
import io.reactivex.subjects.Subject

/**
 * 标签
 */
class CustomLabelPresenter(val view: IMvpView?, cacher: Subject<Int>)
    : BaseMvpPresenter<IMvpView>(cacher) {
    /**
     * Built once for each presenter and reused by both requests.
     */
    private val apiService: CustomLabelApi = RetrofitHelper().createService(CustomLabelApi::class.java)

    /**
     * 获取数据
     */
    fun getLabelData(observer: BaseObserver<List<LabelBean>>) {
        val baseRequestParams = BaseRequestParams()
        // Set before serialization, so the flag goes out as a query parameter with the rest of the
        // base params.
        baseRequestParams.__flush_cache = "1"
        val map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr())
        apiService.getLabelList(map)
                .compose(asyncRequest())
                .subscribe(observer)
    }

    /**
     * 添加标签
     */
    fun addLabel(labelId: String, observer: Observer<BaseResult<String>>) {
        // The map must be mutable, since the next line adds an entry.
        val map = JsonUtils.jsonStrToMap(BaseRequestParams().toJsonStr())
        // Sends the given id string as is in the tag_ids field, next to the base params.
        map["tag_ids"] = labelId
        apiService.addLabel(map)
                .compose(asyncRequest())
                .subscribe(observer)
    }
}
