/*
 * Loads exchange records through ApiPunchIn and forwards each successful BaseResult to
 * exchangeRecordesView. The view must be assigned before a response arrives. Only onResponse is
 * overridden, so errors are handled entirely by BaseObserver's defaults.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.fragment.ExchangeRecordsFragment

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

class ExchangePresenter(subject: Subject<Int>): BaseMvpPresenter<ExchangeRecordsFragment>(subject){

    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException when the
     * response is delivered.
     */
    lateinit var exchangeRecordesView: IGenrialMvpView<Any?>

    fun getExchangeRecords(params: Map<String, String>){
        // A new service instance is created on every call, and asyncRequest() from the base
        // presenter is applied before subscribing.
        RetrofitHelper().createService(ApiPunchIn::class.java).getExchangeRecords(params).compose(asyncRequest()).subscribe(object : BaseObserver<List<ExchangeRecordItem>>(){
            override fun onResponse(tBaseResult: BaseResult<List<ExchangeRecordItem>>?, t: List<ExchangeRecordItem>?, disposable: Disposable?) {
                if(exchangeRecordesView != null){
                    exchangeRecordesView.showContent(tBaseResult)
                }
            }
        })
    }
}
