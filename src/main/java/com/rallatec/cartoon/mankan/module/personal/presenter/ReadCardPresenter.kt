/*
 * Loads the read-card list and reports it to an assigned view. getExchangeRecords sends the
 * caller's params to ApiPunchIn.getCardLists, passes the stream through asyncRequest and forwards
 * success or error to view.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import com.rallatec.cartoon.mankan.module.personal.fragment.ReadCardsFragment
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

class ReadCardPresenter(subject: Subject<Int>) : BaseMvpPresenter<ReadCardsFragment>(subject) {
    val punchInService: ApiPunchIn = RetrofitHelper().createService(ApiPunchIn::class.java)
    /**
     * Being lateinit, it must be assigned before a response or error arrives, since reading it
     * while unset throws even with the safe calls below.
     */
    lateinit var view: IGenrialMvpView<BaseResult<List<ReadCardBean>>>

    fun getExchangeRecords(params: Map<String, String>) {
        punchInService.getCardLists(params)
            .compose(asyncRequest<BaseResult<List<ReadCardBean>>>())
            .subscribe(object : BaseObserver<List<ReadCardBean>>() {
                override fun onResponse(tBaseResult: BaseResult<List<ReadCardBean>>?, t: List<ReadCardBean>?, disposable: Disposable?) {
                    // Passes the whole BaseResult rather than the unwrapped list t.
                    view?.showContent(tBaseResult)
                }

                override fun onError(code: Int, errDesc: String?) {
                    // The base error handling runs first, then the view gets the code and
                    // description.
                    super.onError(code, errDesc)
                    view?.showError(code, errDesc)
                }
            })
    }

}
