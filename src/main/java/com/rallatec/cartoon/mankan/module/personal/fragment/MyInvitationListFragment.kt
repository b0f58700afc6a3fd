/*
 * Loads the user's invitation list through the BaseListFragment machinery, with no retry action.
 * getContentAysnc turns the paging params into a map and calls InvitePresenter with an inline
 * observer. A successful response is passed to the base showContent, and an error goes to
 * showError after the observer's own handling. The first load is triggered from onActivityCreated
 * using the base class's mRequestParams.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.personal.bean.InvitaionItem
import com.rallatec.cartoon.mankan.module.personal.presenter.InvitePresenter

import io.reactivex.disposables.Disposable

class MyInvitationListFragment:BaseListFragment<InvitaionItem>(){
    /**
     * The presenter is built during construction with the base lifecycle subject, and no view is
     * attached; results come back only through the observer passed in getContentAysnc.
     */
    val presenter = InvitePresenter(this.lifeCyclerSubject)

    override fun provideAdapter(): BaseQuickAdapter<InvitaionItem> {
        return InvitaionListAdapter(context!!,mList!!);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getContentAysnc(mRequestParams);
    }
    override fun initRecyclerView() {
        super.initRecyclerView()
        // Runs after the base setup, so any retry listener installed by the base class is replaced
        // with null.
        mEmptyLayout.setRetryListener(null)
    }

    override fun getContentAysnc(params: PageRequestParams) {
        val bodyMap = JsonUtils.jsonStrToMap(params.toJsonStr())
        presenter.getMyInvitaions(bodyMap,object :BaseObserver<List<InvitaionItem>>(){
            override fun onResponse(tBaseResult: BaseResult<List<InvitaionItem>>?, t: List<InvitaionItem>?, disposable: Disposable?) {
                showContent(tBaseResult)
            }

            override fun onError(code: Int, errDesc: String?) {
                // The base observer's error handling runs first, and then the fragment's error
                // display.
                super.onError(code, errDesc)
                showError(code,errDesc)
            }
        })
    }

}
