/*
 * Lists read cards, either the ones obtained or, when the "is_get" argument is false, those
 * requested with state "5". onCreate reads the flag before onActivityCreated starts the first
 * load, and each load copies the paging params into a map before calling ReadCardPresenter, whose
 * view is this fragment.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle

import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.personal.adapter.ReadCardsAdapter
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import com.rallatec.cartoon.mankan.module.personal.presenter.ReadCardPresenter

class ReadCardsFragment : BaseListFragment<ReadCardBean>() {
    val presenter = ReadCardPresenter(lifeCyclerSubject).apply {
        view = this@ReadCardsFragment
    }
    /**
     * Defaults to true, so if there are no arguments or the key is missing, no state filter is
     * sent.
     */
    var isGet = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            isGet = getBoolean("is_get",true)
        }
    }

    override fun provideAdapter(): ReadCardsAdapter {
       return ReadCardsAdapter(context!!, mList!!)
    }

    override fun getContentAysnc(params: PageRequestParams?) {
        // A null params value is passed on to jsonStrToMap as a null string.
        val bodyMap = JsonUtils.jsonStrToMap(params?.toJsonStr())
        if (!isGet) {
            // Added after the paging fields, so it overrides any "state" key already in the map.
            bodyMap["state"] = "5"
        }
        presenter.getExchangeRecords(bodyMap)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getContentAysnc(mRequestParams)
    }
}
