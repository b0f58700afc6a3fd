/*
 * Sends page-view and ad statistics to a separate statistics server and ignores the replies. Each
 * public method builds the common request fields from a fresh BaseRequestParams, adds its own
 * keys, and posts the map through one shared AdService. Every call is fire-and-forget:
 * subscription starts right away and nothing is returned to the caller. The String and Int
 * overloads of pVUVStatics all end in the two-argument version.
 */
package com.rallatec.cartoon.mankan.module.ad.presenter

import android.text.TextUtils
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.util.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Description : 广告展现点击数量
 */

class AdPresenter {
    companion object {

        const val AD_SHOW = "ad_show"
        const val AD_CLICK = "ad_click"
        const val AD_REQUEST = "ad_request"
        /**
         * Created once when the companion object is initialised, and shared by every statistics
         * call.
         */
        private var pvuvApiService: AdService = PvUvRetrofit().retrofit.create(AdService::class.java)

        @JvmStatic
        fun pVUVAdStatics(pVUVType: String, adType: String, adPos: Int) {
            // Only the ad method checks connectivity; without a network it returns before building
            // or sending anything.
            if (!NetUtils.isNetworkAvailable(Xutils.getContext()))
                return
            val baseRequestParams = BaseRequestParams()
            // Serialising the base params to JSON and reading them back gives a mutable map with
            // the common fields. The method-specific keys below are added to it or overwrite them.
            val map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr())
            map["pv_uv_page_type"] = pVUVType
            map["ad_type"] = adType
            // FieldMap values are Strings, so the position is sent as text, for example 3 becomes
            // "3".
            map["ad_position"] = adPos.toString()
            pvuvApiService.pVUVAdStatics(map)
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseResult<String>> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        // The reply body is not used; only a failure has an effect, which is
                        // printing its stack trace.
                        override fun onNext(stringBaseResult: BaseResult<String>) {

                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                        }

                        override fun onComplete() {

                        }
                    })
        }

        @JvmStatic
        fun pVUVReaderStatics(bookId: String, sortOrder: String) {
            val baseRequestParams = BaseRequestParams()
            val map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr())
            map["pv_uv_page_type"] = "book_chapter"
            map["sortorder"] = sortOrder
            map["book_id"] = bookId
            pvuvApiService.pVUVReaderStatics(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<String>() {
                        // The response is ignored; BaseObserver gets the result, and this only
                        // satisfies its abstract callback.
                        override fun onResponse(stringBaseResult: BaseResult<String>?, t: String?, disposable: Disposable?) {

                        }
                    })
        }

        @JvmStatic
        fun pVUVStatics(pv_uv_page_type: String, bookId: String?) {
            val baseRequestParams = BaseRequestParams()
            val map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr())
            map["pv_uv_page_type"] = pv_uv_page_type
            // A null or empty bookId leaves out the book_id field entirely instead of sending it
            // blank.
            if (!TextUtils.isEmpty(bookId))
                map["book_id"] = bookId
            pvuvApiService.pVUVStatics(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<String>() {
                        override fun onResponse(stringBaseResult: BaseResult<String>?, t: String?, disposable: Disposable?) {

                        }
                    })
        }

        @JvmStatic
        fun pVUVStatics(pv_uv_page_type: Int) {
            // The Int is a string resource id, resolved through the application context into the
            // page-type text.
            val pv_uv_page_type_str = Xutils.getContext().getString(pv_uv_page_type)
            pVUVStatics(pv_uv_page_type_str)
        }


        @JvmStatic
        fun pVUVStatics(pv_uv_page_type: String) {
            // Passes a null book, so the request carries no book_id.
            pVUVStatics(pv_uv_page_type,null)
        }

    }
}
