/*
 * Holds the state and click handlers for the author page: the author name, the book list shared
 * with the adapter, and the share data. The constructor wires the adapter into the activity's
 * recycler view and finds the empty layout. loadAuthorInfo then fetches the author's books and
 * switches the empty layout between statuses. Item clicks open book details after adjusting the
 * position for header rows.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.databinding.BaseObservable
import android.databinding.ObservableField
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.EmptyLayout
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService
import com.rallatec.cartoon.mankan.module.home.adapter.SubHomeCateAdapter
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog
import io.reactivex.disposables.Disposable

class AuthorVM(val activity:AuthorActivity,author:String) : BaseObservable(), OnRecyclerViewItemClickListener {
    val authorName: ObservableField<String> = ObservableField("")
    /**
     * The adapter holds this same list, so it is changed in place and the adapter is then
     * notified.
     */
    private val lists: MutableList<BookInfo> = ArrayList()
    val mAdapter: SubHomeCateAdapter = SubHomeCateAdapter(activity, lists)
    /**
     * Stays null until a response arrives, and onShareClick refuses to share until then.
     */
    var shareBean: ShareBean? = null
    private val recyclerView: RecyclerView
    private val emptyLayout: EmptyLayout

    fun onBackClick(view: View) {
        activity.finish()
    }

    fun onShareClick(view: View) {
        if (shareBean == null) {
            ToastUtil.showMessage(activity, "暂无分享信息,请稍后再试")
            return
        }
        ShareDialog.show(activity, shareBean)
    }

    /**
     * Runs after the property initialisers above, so mAdapter already exists. The two view
     * references are assigned here from the activity's binding.
     */
    init {
        mAdapter.setOnItemClickListener(this)
        recyclerView = activity.binding.recylerView
        recyclerView.adapter = mAdapter
        emptyLayout = activity.binding.root.findViewById<View>(R.id.empty_layout) as EmptyLayout
        authorName.set(author)

    }

    fun loadAuthorInfo() {
        val authorName = authorName.get()
        // A null or empty name returns early, leaving the empty layout and the list untouched.
        if(TextUtils.isEmpty(authorName))
            return
        // Status 1 is set before the request. Later a list sets 4, a missing list sets 3 and an
        // error sets 2.
        emptyLayout.setEmptyStatus(1)
        recyclerView.visibility = View.GONE
        var params = PageRequestParams()
        // Asks for up to 100 books in one request; no further pages are loaded.
        params.num = 100
        val map = JsonUtils.jsonStrToMap(params.toJsonStr())
        map["pen_name"] = authorName!!
        val service = RetrofitHelper().createService(BookService::class.java)
        service.getBookForAuthor(map).compose(activity.asyncRequest()).subscribe(object : BaseObserver<List<BookInfo>>() {
            override fun onResponse(tBaseResult: BaseResult<List<BookInfo>>?, t: List<BookInfo>?, disposable: Disposable?) {
                // Cleared first so that a repeated load replaces the books instead of appending
                // them.
                lists.clear()
                // Replaced on every response, so it can become null again if the reply has no
                // share data.
                shareBean = tBaseResult?.result?.data_info?.fengxiang
                // Any non-null list, even an empty one, counts as data (status 4). Only a null
                // list sets status 3.
                t?.let {
                    emptyLayout.setEmptyStatus(4)
                    lists.addAll(it)
                    mAdapter.notifyDataSetChanged()
                    recyclerView.visibility = View.VISIBLE
                } ?: emptyLayout.setEmptyStatus(3)
            }

            override fun onError(code: Int, errDesc: String?) {
                // Keeps the base observer's own error handling before the empty layout is switched
                // to the error status.
                super.onError(code, errDesc)
                emptyLayout.setEmptyStatus(2)
            }
        })
    }


    override fun onItemClick(view: View?, position: Int) {
            // Positions include header rows. With the one header, position 1 maps to lists[0].
            BookDetailActivity.actionStart(activity, lists[position - mAdapter.headerViewsCount ].book_id)

    }

}
