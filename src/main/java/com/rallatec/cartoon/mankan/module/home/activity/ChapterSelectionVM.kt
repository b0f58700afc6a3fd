/*
 * Backs a screen for picking a book's chapters to download. It builds a three-column grid whose
 * header shows the title, a sort-order radio group and a total count. It fills the grid by pairing
 * local download records with the server's chapter list. The VM is handed to the adapter as its
 * selection listener, so onSelectChange recomputes the bound count, size, cost and button flags.
 * download compares the cost with the cached user's coins, then doDownload queues only chapters
 * with status -1 into a background service, asking first on mobile data. The per-chapter price
 * comes from loadChapters, so coin costs stay zero until it has returned data.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.app.Dialog
import android.content.Intent
import android.databinding.BaseObservable
import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.CustomDialog
import com.rallatec.cartoon.mankan.module.book.activity.BookDownloadActivity
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean
import com.rallatec.cartoon.mankan.module.book.download.DownLoadItem
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean
import com.rallatec.cartoon.mankan.module.book.download.DownloadBookService
import com.rallatec.cartoon.mankan.module.book.download.DownloadDao
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams
import com.rallatec.cartoon.mankan.module.home.adapter.ChapterNewSelectionAdapter
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class ChapterSelectionVM(val activity: BaseActivityK, val book: BookInfo) : BaseObservable(), OnselectChangeListener {

    /**
     * True while not every chapter is selected, so the select-all action selects all. Once all are
     * selected it becomes false and the same action passes false to the adapter.
     */
    var selectAll = ObservableBoolean(true)

    /**
     * True only when at least one chapter is selected.
     */
    var download = ObservableBoolean(false)

    var selectCount = ObservableInt(0)
    /**
     * Sum of the selected chapters' img_size, integer-divided by 1024. For example, 600 + 700 =
     * 1300 gives 1.
     */
    var selectSize = ObservableInt(0)
    /**
     * Any change rewrites the header's total_select text through the callback registered in init.
     */
    var totalCount = ObservableInt(0)

    val layoutManager: RecyclerView.LayoutManager

    private var header: ViewGroup
    val adapter: ChapterNewSelectionAdapter
    /**
     * moneyPerChapter times the number of selected chapters with is_vip == 1 and is_look != 1.
     */
    val coinCount = ObservableInt(0)
    /**
     * 每话需要花费的币
     */
    private var moneyPerChapter = 0

    init {
        layoutManager = GridLayoutManager(activity, 3)
        // Inflating against a throwaway LinearLayout without attaching lets the root's layout
        // params resolve; the view is then added as the adapter's header.
        header = LayoutInflater.from(activity).inflate(R.layout.layout_chapter_selection_header, LinearLayout(activity), false) as ViewGroup
        adapter = ChapterNewSelectionAdapter(LayoutInflater.from(activity), this)
        adapter.addHeaderView(header)
        val title = header.findViewById<TextView>(R.id.book_title)
        title.text = book.book_title
        val orderBy = header.findViewById<RadioGroup>(R.id.order_by)
        orderBy.setOnCheckedChangeListener { group, checkedId ->
            onCheckChange(group, checkedId)
        }
        // Registered before the set below so that set already updates the header text.
        totalCount.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val textView = header.findViewById<TextView>(R.id.total_select)
                textView.text = String.format(activity.getString(R.string.total_count), totalCount.get())
            }
        })
        // Writes an initial text now. ObservableInt only notifies on a real change, so if
        // book.count is 0 the set below leaves this text in place.
        val textView = header.findViewById<TextView>(R.id.total_select)
        textView.text = String.format(activity.getString(R.string.total_count), this@ChapterSelectionVM.selectCount.get())
        totalCount.set(book.count.toInt())
    }

    /**
     * 切换章节排序方式
     */
    fun onCheckChange(viewGroup: RadioGroup, checkId: Int) {
        // Ascending only when the asc button is checked; any other id means descending.
        adapter.orderByAsc = checkId == R.id.asc
    }

    /**
     * 加载可选的章节列表
     */
    fun loadChapters() {
        val retrofitHelper = RetrofitHelper()
        val requestParams = ChapterListRequstParams()
        requestParams.book_id = book.book_id
        requestParams.px = "1"
        requestParams.num = book.count.toInt()
        // A zero book count falls back to requesting up to 5000 chapters.
        if (requestParams.num == 0) {
            requestParams.num = 5000
        }
        val params = JsonUtils.jsonStrToMap(requestParams.toJsonStr())

        // Both sources subscribe on the io scheduler. zip waits for one emission from each and
        // combines them in apply.
        val obServable1 = DownloadDao().query2(book.book_id,requestParams.user_id).subscribeOn(Schedulers.io())
        val obServable2 = retrofitHelper.createService(BookService::class.java).downloaList(params).subscribeOn(Schedulers.io())

        io.reactivex.Observable.zip(obServable1, obServable2, object : BiFunction<MutableList<DownloadBean>, BaseResult<List<ManhuaChapterBean>>, List<ManhuaChapterBean>> {
            override fun apply(downloadBeans: MutableList<DownloadBean>, result: BaseResult<List<ManhuaChapterBean>>?): List<ManhuaChapterBean> {
                // A null result or missing data gives an empty list, which onNext only logs.
                val data = result?.result?.data ?: emptyList<ManhuaChapterBean>()
                // Stores the price used later by onSelectChange for coinCount.
                result?.result?.data_info?.let { moneyPerChapter = it.pay_money.toInt() }
                val repeat = ArrayList<ManhuaChapterBean>()
                // Each server chapter takes the status of the first local record with the same
                // sort order, and that record is removed. For example, if two chapters both have
                // sortorder "3", only the first gets the downloaded status.
                data.forEach { chapter ->
                    val down = downloadBeans.find { chapter.sortorder.toInt() == it.sort_order }
                    if (down != null) {
                        chapter.status = down.download_status
                        downloadBeans.remove(down)
                    }
                }
                repeat.addAll(data)
                // apply runs on a background thread, so the count update is posted to the header
                // view's thread.
                header.post { this@ChapterSelectionVM.totalCount.set(repeat.size) }
                return repeat
            }
        }).compose(activity.asyncRequest())
                .subscribe(object : Observer<List<ManhuaChapterBean>> {
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        ToastUtil.showMessage(activity, "获取章节信息失败,请稍后再试")
                        // The loading shown in onSubscribe is dismissed on error as well as on
                        // completion.
                        activity.dismissLoading()
                    }

                    override fun onComplete() {
                        activity.dismissLoading()
                    }

                    override fun onNext(list: List<ManhuaChapterBean>?) {
                        if (list == null || list.isEmpty()) {
                            Log.i("test", "list result empty")
                        } else {
                            adapter.addChapters(list)
                        }
                    }

                    override fun onSubscribe(d: Disposable?) {
                        activity.showLoading("")
                    }

                })
    }

    /**
     * Example: 10 chapters, 3 selected, 2 of them VIP and unread, price 5. This gives selectCount
     * 3, download true, selectAll true and coinCount 10.
     */
    override fun onSelectChange() {
        val selectedSet = adapter.getSelected()
        selectCount.set(selectedSet.size)
        download.set(selectCount.get() > 0)
        selectAll.set(selectCount.get() != adapter.getData().size)
        selectSize.set(selectedSet.sumBy { it.img_size } / 1024)
        coinCount.set(moneyPerChapter * selectedSet.filter { it.is_vip ==1 }.filter { it.is_look!=1 }.size)
    }

    /**
     * Passes the current flag to the adapter, then recomputes the derived values, since this path
     * does not go through the listener.
     */
    fun selectAll(view: View) {
        adapter.selectAll(selectAll.get())
        onSelectChange()
    }

    fun download(view: View) {
        val selected = adapter.getSelected()
        if (selected.isNotEmpty()) {
            // The user is read from the disk cache, not the network. If it is absent, the tap does
            // nothing.
            val user = DiskLruCacheUtils.get("person${UserUtils.getUserId()}", UserBean::class.java)
            if (user != null) {
                // When the cost exceeds total_coin, the charge screen opens instead of
                // downloading.
                if (coinCount.get() > user.total_coin) {
                    ChargeActivity.actionStart(activity)
                } else {
                    doDownload(selected)
                }
            }
        } else {
            Log.i("test", " do nothing")
        }
    }


    /**
     * 真正开始下载
     */
    fun doDownload(chapters: List<ManhuaChapterBean>) {
        val temp = ArrayList<ManhuaChapterBean>()
        // Only chapters with status -1 are queued. If none qualify, no network check is made and
        // the download list opens directly.
        chapters.filter { it.status == -1 }
                .forEach { temp.add(it) }
        val sortList = temp.map { it.sortorder }
        if (sortList.isEmpty()) {
            toDownloadActivity()
            return
        }
        // With no connection, a toast is shown and nothing is queued.
        if (!NetUtils.isNetworkAvailable(activity)) {
            ToastUtil.showMessage(activity, R.string.no_connection)
            return
        }
        val download = DownLoadItem()
        download.book_id = book.book_id
        // The service receives only the book id and the sort orders of the chapters to fetch.
        download.sortList = ArrayList<String>(sortList)
        // Connection type 1 is the case the dialog describes as mobile data. The prompt is skipped
        // when the setting allows mobile downloads.
        if (NetUtils.getNetConnectType(activity) == 1) {
            if (!SettingManager.getInstance().isAutoDownloadMobile) {
                val dialog = CustomDialog(activity)
                dialog.setContent("您正在使用2G/3G/4G网络,是否确认下载")
                dialog.goneTitle()
                dialog.setCallback(object : CustomDialog.Callback {
                    override fun onSure(dialog: Dialog?) {
                        dialog?.dismiss()
                        startServiceAndDownload(download)
                        activity.showLoading(null)
                    }

                    // Cancelling still starts the service, with downloadNow set to false.
                    override fun onCancel(dialog: Dialog?) {
                        dialog?.dismiss()
                        download.downloadNow = false
                        startServiceAndDownload(download)
                        activity.showLoading(null)
                    }
                })
                dialog.show()
            } else {
                startServiceAndDownload(download)
                activity.showLoading(null)
            }
        } else {
            startServiceAndDownload(download)
            activity.showLoading(null)
        }
    }

    /**
     * 启动服务下载
     */
    private fun startServiceAndDownload(data: DownLoadItem) {
        val intent = Intent(activity, DownloadBookService::class.java)
        intent.putExtra("data", data)
        activity.startService(intent)
    }

    /**
     * finish runs first, but the activity is still used as the context for the next screen.
     */
    public fun toDownloadActivity() {
        activity.finish()
        BookDownloadActivity.start(activity, book)
    }

    /**
     * Filled by loadUserInfo with the user's give_coin and account_balance. It stays unset if the
     * request fails.
     */
    var userIfo = ObservableField<String>()
    /**
     * 加载用户个人信息
     */
    fun loadUserInfo() {
        UserUtils.getUserInfo(UserUtils.getUserId(), true, object : INetCommCallback<UserBean> {
            override fun onResponse(t: UserBean?) {
                t?.let {
                    userIfo.set("我的 钻石${it.give_coin} | 金币${it.account_balance}")
                }
            }

            // Failures are only logged, leaving userIfo unchanged.
            override fun onError(code: Int, errDesc: String?) {
                Log.i("test", "errorDesc: " + errDesc)
            }
        }, activity.lifeCyclerSubject)
    }


}
