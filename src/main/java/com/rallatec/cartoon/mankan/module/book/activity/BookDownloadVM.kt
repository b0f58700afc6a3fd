/*
 * Drives the screen that lists a book's downloaded chapters for the current user. It loads the
 * records from DownloadDao, sorts them and tags each with a reading state, then hands them to
 * ChapterDownloadAdapter and keeps a header showing used and available space. User actions such as
 * select, delete and pause or start all become DownloadCmd objects posted on EventBus rather than
 * being run here. After a non-empty list loads, the object registers on EventBus and handles
 * DownloadBean, BatchActionResult and LifeCycle events on the main thread. checkStatus derives the
 * overall status and button label, and loadCacheSize recomputes used space off the main thread.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.app.Dialog
import android.databinding.BaseObservable
import android.databinding.Bindable
import android.databinding.DataBindingUtil
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.databinding.ViewDataBinding
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils
import com.rallatec.cartoon.mankan.common.util.FileUtils
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.CustomDialog
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem
import com.rallatec.cartoon.mankan.module.book.bean.LifeCycle
import com.rallatec.cartoon.mankan.module.book.download.BatchActionResult
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean
import com.rallatec.cartoon.mankan.module.book.download.DownloadCmd
import com.rallatec.cartoon.mankan.module.book.download.DownloadDao
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionActivity
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the adapter's selection listener, so every selection change comes back through
 * onSelectChange.
 */
class BookDownloadVM(activity: BaseActivityK, book: BookInfo) : BaseObservable(), OnselectChangeListener {

    /**
     * Guards loadCacheSize. Both flags are only read and written on the main thread, inside the
     * scheduled header update.
     */
    private var loadingSize = false
    private var sizePending = false
    val activity: BaseActivityK = activity
    val book: BookInfo = book
    /**
     * Both strings fill the two slots of spaceTxt in the order used, total. totalSpace is measured
     * once in init.
     */
    var totalSpace = "0GB"
    var used = "0MB"
    @get:Bindable
    var editMode: Boolean = false
        get() = field
        set(editable) {
            // Setting the same value again does nothing, so the delete button, the adapter and
            // bound views are not refreshed needlessly.
            if (field == editable) {
                return
            }
            field = editable
            if (activity is BookDownloadActivity) {
                activity.updateDelButton()
            }
            adapter.editable = editable
            // The property is refreshed only after the adapter has the new mode, so bound views
            // see a consistent state.
            notifyPropertyChanged(4)
        }

    val layoutManager = LinearLayoutManager(this.activity)
    val adapter: ChapterDownloadAdapter
    val headerView: ViewGroup
    val spaceTxt: String
    var selectCount: ObservableInt
    var selectAll: ObservableBoolean
    var delete: ObservableBoolean
    /**
     * Stays -1 until checkStatus first runs. After that it is 1, 2 or 3 and picks the command code
     * in onAllPauseOrDownload.
     */
    var status: Int
    val btnText: ObservableField<String>

    init {
        layoutManager.setSmoothScrollbarEnabled(true)
        layoutManager.setAutoMeasureEnabled(true)
        adapter = ChapterDownloadAdapter(LayoutInflater.from(this.activity), this)
        totalSpace = FileUtils.getAvailableSize(this.activity, FileUtils.getCacheDir(this.activity))
        // Inflated against a throwaway LinearLayout with attachToRoot false, so the header gets
        // layout params without being attached to any parent.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(this.activity),
                R.layout.layout_book_download_header,
                LinearLayout(this.activity),
                false)
        headerView = binding.root as ViewGroup
        adapter.headerView = headerView
        spaceTxt = this.activity.getString(R.string.space_text)
        val spaceView = headerView.findViewById<TextView>(R.id.space)
        spaceView.text = String.format(spaceTxt, used, totalSpace)
        headerView.findViewById<TextView>(R.id.btn_add).setOnClickListener {
            addChapterClick(it)
        }

        selectCount = ObservableInt(0)
        // Starts true, meaning the next select-all press passes true to the adapter.
        // onSelectChange flips it once every row is selected.
        selectAll = ObservableBoolean(true)
        delete = ObservableBoolean(false)
        status = -1
        btnText = ObservableField("已完成")
    }

    fun addChapterClick(view: View) {
        ChapterSelectionActivity.start(this.activity, this.book)
        this.activity.finish()
    }

    /**
     * Clears the selection state first, because the adapter is about to receive a fresh list. Also
     * rerun after any batch action that succeeded.
     */
    fun loadDownloadContent() {
        val dao = DownloadDao()
        selectCount.set(0)
        delete.set(false)
        dao.query2(book.book_id, UserUtils.getUserId())
                .map {
                    // Sorts the DAO's list in place by ascending sort_order, so rows and
                    // checkStatus see chapters in chapter order.
                    it.sortWith(Comparator { o1, o2 -> o1.sort_order.compareTo(o2.sort_order) })
                    val reader = SettingManager.getInstance().getCartoonReadProgress(book.book_id)
                    // Used only for its side effect on each bean. The list this map returns is
                    // discarded, and the sorted original is emitted.
                    it.map {
                        // 3 when a read marker exists, 1 otherwise; 2 for the chapter at the saved reading position
                        it.readStatus = if (DiskLruCacheUtils.get("${UserUtils.getUserId()}_${it.book_id}_${it.sort_order}_READ", String::class.java) != null) {
                            3
                        } else {
                            1
                        }
                        // Overrides the read marker. If the saved progress points at chapter index
                        // 4, the bean with sort_order 4 gets 2 even if it also has a read marker.
                        if (reader != null && it.sort_order == reader.chapterIndex.toInt()) {
                            it.readStatus = 2
                        }
                        Log.i("test", "readStatus${it.readStatus}")
                    }
                    it
                }
                .compose(this@BookDownloadVM.activity.asyncRequest())
                .subscribe(object : Observer<List<DownloadBean>> {

                    override fun onNext(data: List<DownloadBean>?) {
                        this@BookDownloadVM.activity.dismissLoading()
                        if (data != null) {
                            adapter.setData(data)
                        }

                        // Registration waits for a non-empty list and is checked first, because
                        // EventBus throws when the same subscriber registers twice and this method
                        // can run repeatedly.
                        if (data != null && !data.isEmpty() && !EventBus.getDefault().isRegistered(this@BookDownloadVM)) {
                            EventBus.getDefault().register(this@BookDownloadVM)
                        }

                        // Runs only after setData, since both calls read adapter.datas.
                        checkStatus()
                        loadCacheSize()
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable?) {
                        // Paired with dismissLoading in onNext and onError, so the loading
                        // indicator closes on either outcome.
                        this@BookDownloadVM.activity.showLoading(null)
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        ToastUtil.showMessage(this@BookDownloadVM.activity, "error ${e?.message}")
                        this@BookDownloadVM.activity.dismissLoading()
                    }
                })
    }

    private fun loadCacheSize() {
        // One size pass at a time. The flag is cleared on the main thread after the header
        // update, and a request made meanwhile runs another pass then.
        if (loadingSize) {
            sizePending = true
            return
        }

        loadingSize = true
        // Snapshot taken on the calling thread, so the worker loop does not iterate the adapter's
        // list while it is being replaced.
        val items = ArrayList<DownloadBean>(adapter.datas)
        ThreadPoolUtil.getInstance().addTask(Runnable {
            var size: Long = 0
            for (item in items) {
                // Only beans with download_status 3 count toward used space.
                if (item.download_status == 3) {
                    size += item.chapterSize
                }
            }
            // The sum is scaled by 1024 before formatting. For example, finished chapters of 500
            // and 300 give 800, and 819200 is passed to getFormatSize.
            val usedSize = FileUtils.getFormatSize(size.toDouble() * 1024)
            AndroidSchedulers.mainThread().scheduleDirect {
                used = usedSize
                headerView.findViewById<TextView>(R.id.space).text = String.format(spaceTxt, used, totalSpace)
                loadingSize = false
                if (sizePending) {
                    sizePending = false
                    loadCacheSize()
                }
            }
        })
    }

    override fun onSelectChange() {
        // Recomputes all three observables from the adapter. With 3 rows and 3 selected, count is
        // 3, delete is true and selectAll becomes false.
        val selected = adapter.getSelected()
        selectCount.set(selected.size)
        delete.set(selectCount.get() > 0)
        selectAll.set(selectCount.get() != adapter.datas.size)
    }

    fun selectAll(view: View) {
        // Passes the current flag, then recomputes the counters from what the adapter actually
        // selected.
        adapter.selectAll(selectAll.get())
        onSelectChange()
    }

    fun delete(view: View) {
        val selected = adapter.getSelected()
        // Returning here means no loading indicator is shown and no command is posted when there
        // is no selection.
        if (selected == null || selected.isEmpty()) {
            Log.i("test", "nothing selected")
            return
        }
        this.activity.showLoading("")
        val cmd = DownloadCmd()
        cmd.book_id = book.book_id
        cmd.code = 6
        // The selected chapters are identified by sort_order, sent as strings together with the
        // book id.
        cmd.sort_orders = selected.map { (it.sort_order.toString()) }
        // The result arrives as a BatchActionResult, and a reload follows only if something
        // succeeded.
        EventBus.getDefault().post(cmd)
    }

    fun onAllPauseOrDownload(view: View) {
        if (status == 3) {
            ToastUtil.showMessage(activity, "已完成")
            return
        }

        val cmd = DownloadCmd()
        cmd.book_id = book.book_id
        // Status 1 sends code 1. Status 2 or -1 sends code 3, which alone goes through the network
        // checks below.
        cmd.code = if (status == 1) 1 else 3
        if (cmd.code == 3) {
            val netConnectType = NetUtils.getNetConnectType(activity)
            if (netConnectType == -1) {
                ToastUtil.showCenterMessage(activity, "当前无网络连接,请打开网络连接")
                return
            } else if (netConnectType == 1) {
                //移动网络
                if (!SettingManager.getInstance().isAutoDownloadMobile) {
                    // On a mobile connection with auto-download off, the command is held and
                    // posted only if the user confirms the dialog.
                    showMobileWarning(cmd)
                    return
                }
            }
        }

        EventBus.getDefault().post(cmd)
    }

    fun showMobileWarning(cmd: DownloadCmd) {
        val dialog = CustomDialog(activity)
        dialog.setContent("您正在使用2G/3G/4G网络,是否确认下载")
        dialog.goneTitle()
        dialog.setCallback(object : CustomDialog.Callback {
            override fun onSure(dialog: Dialog?) {
                dialog?.dismiss()
                // Posts the same command built by onAllPauseOrDownload, unchanged.
                EventBus.getDefault().post(cmd)
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindLifeCycle(event: LifeCycle) {
        // Only status 6 unregisters. Other LifeCycle events are ignored, and registration can
        // happen again on the next non-empty load.
        if (6 == event.status) {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindBatchActionResult(event: BatchActionResult) {
        if (event.successCount > 0) {
            loadDownloadContent()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindUpdate(event: DownloadBean) {
        // Events can arrive before any list has loaded. Checking for an empty list prevents
        // indexing into it.
        if (adapter.datas.isEmpty()) {
            return
        }

        // All rows come from one query for this book, so the first row's book_id identifies the
        // list. Events for other books are dropped.
        if (!TextUtils.equals(adapter.datas[0].book_id, event.book_id)) {
            return
        }

        when (event.download_status) {
            0 -> checkStatus()
            2 -> checkStatus()
            // Only status 3 also recomputes used space, since only status 3 beans are counted in
            // that total.
            3 -> {
                checkStatus()
                loadCacheSize()
            }
        }
    }

    private fun checkStatus() {
        // Any status 2 bean sets 2. If every bean is 3, the result is 3, and otherwise it is 1.
        // For example, statuses [3,2,0] give 2, [0,3] gives 1 and [3,3] gives 3.
        status = -1
        var done = 0
        for (item in adapter.datas) {
            when (item.download_status) {
                2 -> if (status == -1) {
                    status = 2
                }
                3 -> done++
            }
        }

        // An empty list also gives 3, because 0 done equals 0 rows.
        if (done == adapter.datas.size) {
            status = 3
        } else if (status == -1) {
            status = 1
        }

        when (status) {
            1 -> btnText.set("全部暂停")
            2 -> btnText.set("全部开始")
            3 -> btnText.set("已完成")
        }
    }

    companion object {

        /**
         * Sums the on-disk length of one chapter's files. The chapter's ChapterItem list is read
         * from the cache under sort_order + "reader" + book_id, and each url maps to a stored
         * path.
         */
        fun getCacheSize(item: DownloadBean): Long {
            val array = DiskLruCacheUtils.getArray(item.sort_order.toString() + "reader" + item.book_id, ChapterItem::class.java)
            var size: Long = 0
            if (array != null) {
                for (data in array) {
                    // Items with no stored path are skipped, and so are paths whose file no longer
                    // exists. With no cached list at all, the result is 0.
                    val depth = DiskLruCacheUtils.get(data.url, String::class.java) ?: continue
                    val outFile = File(depth)
                    if (outFile.exists()) {
                        size += outFile.length()
                    }
                }
            }
            return size
        }
    }
}
