/*
 * Shows a paged list of exchange records with pull-to-refresh, endless scrolling and an empty or
 * error layout. initView wires the RecyclerView, the EndlessOnScrollListener, the retry and
 * refresh listeners, then calls onRefresh for the first load. onRefresh and onLoadMore set the
 * shared page counter and call loadContent, which builds the request body for ExchangePresenter.
 * The presenter reports back through showContent, showError and dismissLoading.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.view.EmptyLayout
import com.rallatec.cartoon.mankan.common.view.EndlessOnScrollListener
import com.rallatec.cartoon.mankan.common.view.OnLoadMore
import com.rallatec.cartoon.mankan.module.personal.adapter.ExchangeRecordsAdapter
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.presenter.ExchangePresenter

import kotlinx.android.synthetic.main.fragment_exchange_recordes.*

class ExchangeRecordsFragment : BaseFragment()
        , IGenrialMvpView<Any?>
        , SwipeRefreshLayout.OnRefreshListener, OnLoadMore {


    lateinit var adapter: ExchangeRecordsAdapter
    // The presenter is created while the fragment itself is being constructed, and it gets this
    // fragment as its records view straight away.
    val presenter = ExchangePresenter(lifeCyclerSubject).apply {
        exchangeRecordesView = this@ExchangeRecordsFragment
    }
    // Page number for the next request; onRefresh and retry reset it to 1, and onLoadMore sets it
    // to the page the scroll listener asks for.
    var page:Int  = 1;
    // A value of 0 means "no filter", so the key is left out of the request body, and the same
    // holds for sign.
    var type:Int  = 0;
    var sign:Int = 0;
    lateinit var endlessScrollListener: EndlessOnScrollListener

    override fun showContent(t:Any?) {
        // The generic view callback casts the result and hands it to the typed showContent
        // overload.
        showContent(t as BaseResult<List<ExchangeRecordItem>>?)
    }

    override fun showLoading(msg: String?) {
    }

    // The scroll listener supplies currentPage, and new results are appended to the existing items
    // rather than replacing them.
    override fun onLoadMore(currentPage: Int) {
        page = currentPage
        loadContent()
    }

    override fun onRefresh() {
        page = 1;
        // Items and the scroll listener's page are reset before the reload, so page 1 is not
        // appended after stale rows.
        adapter.cleanItems()
        endlessScrollListener.currentPage = 1;
        loadContent();
        empty_layout.setEmptyStatus(1)
    }

    private fun loadContent() {
        val params = PageRequestParams()
        params.page = page;

        // Turns the paging params into a mutable map so that optional filters can be added; for
        // example, with type=2 and sign=0 only "type" -> "2" is added.
        val bodyMap = JsonUtils.jsonStrToMap(params.toJsonStr())
        if (type != 0 ) {
            bodyMap.put("type", type.toString())
        }
        if (sign != 0) {
            bodyMap.put("sign", sign.toString())
        }
        presenter.getExchangeRecords(bodyMap)
    }

    fun showContent(t: BaseResult<List<ExchangeRecordItem>>?) {
        // The synthetic view reference is null when no layout is present, so a late response is
        // ignored.
        if (swipe_refresh == null) {
            return
        }
        swipe_refresh.setRefreshing(false)
        // Items are added, and the empty layout hidden, only when the result, its result field and
        // its data are all non-null.
        t?.run {
            result?.run {
                data?.run {
                    adapter.addItems(this)
                    empty_layout.hide()
                }
            }
        }
    }

    override fun dismissLoading() {
        if (swipe_refresh.isRefreshing) {
            swipe_refresh.isRefreshing = false
        }
    }

    override fun showError(errCode: Int, errDesc: String?) {
        empty_layout.setEmptyStatus(3)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exchange_recordes, container, false);
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycleView.setLayoutManager(manager)
        adapter = ExchangeRecordsAdapter(context!!, ArrayList())
        recycleView.setAdapter(adapter);
        // The scroll listener is kept in a field so that refresh and retry can reset its
        // currentPage.
        endlessScrollListener = EndlessOnScrollListener(this@ExchangeRecordsFragment as OnLoadMore)
        empty_layout.setRetryListener(object : EmptyLayout.OnRetryListener{
            override fun onRetry() {
                swipe_refresh.isRefreshing = true;
                endlessScrollListener.currentPage = 1;
                page = 1
                onRefresh()
            }

        })
        recycleView.addOnScrollListener(endlessScrollListener);
        swipe_refresh.setOnRefreshListener(this)
        empty_layout.setEmptyStatus(1);
        // Runs the first load once all the listeners are in place.
        onRefresh()
    }

}
