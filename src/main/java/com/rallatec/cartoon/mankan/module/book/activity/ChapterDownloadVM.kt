/*
 * Turns one DownloadBean into observable fields for a chapter row: progress percent, status text,
 * icon and an extra reason or read-status line. doUpdate recomputes all of them from the bean,
 * once at construction and again whenever the bean fires any property change. onItemClick maps the
 * bean's current download_status either to a DownloadCmd posted on EventBus or to opening the
 * reader. The selection checkbox only forwards to the listener.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.content.Context
import android.databinding.BaseObservable
import android.databinding.Observable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.graphics.drawable.Drawable
import android.view.View
import java.lang.ref.WeakReference

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean
import com.rallatec.cartoon.mankan.module.book.download.DownloadCmd
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener

import org.greenrobot.eventbus.EventBus

class ChapterDownloadVM(val downloadBean: DownloadBean, val context: Context,
                        private val selectionChangeListener: OnselectChangeListener?) : BaseObservable() {
    var editable = ObservableBoolean(false)
    var imgRes = ObservableField<Drawable>()
    var pauseReason = ObservableField<String>("")
    var status = ObservableField("")
    var progress = ObservableInt(0)
    var downloadStatus: ObservableInt = ObservableInt(-1)

    init {
        // This is the starting icon. Status 3 leaves res at 0, so this icon stays if the first
        // status seen is 3.
        imgRes.set(context.resources.getDrawable(R.drawable.pause))
        doUpdate()
        // Any property id triggers a full recompute, not just the changed field.
        // Held weakly: a new VM is made on every bind, and a VM no longer bound drops its callback.
        val ref = WeakReference(this)
        val bean = downloadBean
        bean.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val vm = ref.get()
                if (vm == null) bean.removeOnPropertyChangedCallback(this) else vm.doUpdate()
            }
        })
    }

    private fun doUpdate() {
        // Integer percent: 7 of 20 images gives 35. An img_size of 0 forces 0 and avoids dividing
        // by zero.
        if (downloadBean.img_size == 0) progress.set(0) else progress.set(downloadBean.downloaded_num * 100 / downloadBean.img_size)
        downloadStatus.set(downloadBean.download_status)
        var res = 0
        when (downloadBean.download_status) {
            // For status 2, the download icon is shown and the pause reason comes from net_status
            // 1, 0 or 3. Any other value gives an empty reason.
            2 -> {
                res = R.drawable.download
                status.set("已暂停")
                pauseReason.set(
                        when (downloadBean.net_status) {
                            1 -> "您已关闭移动网络"
                            0 -> "您已关闭WiFi网络"
                            3 -> "网络错误"
                            else -> ""
                        })
            }
            1 -> {
                // For status 1, progress decides between two states: 5 of 20 shows the pause icon,
                // while 0 of 20 shows the waiting icon.
                if (progress.get() > 0) {
                    res = R.drawable.pause
                    status.set("正在缓存")
                } else {
                    res = R.drawable.waiting
                    status.set("等待中")
                }
            }
            // Only pauseReason changes here. The icon and status text keep whatever an earlier
            // update set.
            3 -> {// 显示已观看的状态
                pauseReason.set(getReadStatus(downloadBean))
            }
            else -> {
                res = R.drawable.waiting
                status.set("等待中")
            }
        }
        // A res of 0 means the current icon is left unchanged.
        if (res != 0) {
            imgRes.set(context.resources.getDrawable(res))
        }
    }

    private fun getReadStatus(item: DownloadBean): String {
        return when (item.readStatus) {
            1 -> "未看"
            2 -> "续看"
            3 -> "已看完"
            else -> ""
        }
    }

    fun onItemClick(view: View) {
        // book_id and sort_order identify the chapter, and code is filled in per status below.
        val cmd = DownloadCmd()
        cmd.book_id = downloadBean.book_id
        cmd.sort_order = downloadBean.sort_order
        when (downloadBean.download_status) {
            1 -> {
                // Both status 1 and any unlisted status post code 0, while status 2 posts code 2.
                cmd.code = 0
                EventBus.getDefault().post(cmd)
            }
            2 -> {
                cmd.code = 2
                // On connection type 1 with automatic mobile download off, the command is not
                // posted. It goes to showMobileWarning only when the listener is a BookDownloadVM,
                // and is otherwise dropped.
                if (NetUtils.getNetConnectType(context) == 1) {
                    val instance = SettingManager.getInstance()
                    if (!instance.isAutoDownloadMobile()) {
                        if (selectionChangeListener is BookDownloadVM) {
                            selectionChangeListener.showMobileWarning(cmd)
                        }
                        return
                    }
                }
                EventBus.getDefault().post(cmd)
            }
            3 -> {// 跳阅读器
                // The reader gets sort_order as a string, and no command is posted.
                CartoonReaderActivity.actionStart(view.context, downloadBean.book_id, downloadBean.sort_order.toString())
            }
            else -> {
                cmd.code = 0
                EventBus.getDefault().post(cmd)
            }
        }
    }

    fun onCheckBoxClick(view: View) {
        // downloadBean.isChecked is not touched here. Only the listener is told.
        selectionChangeListener?.onSelectChange()
    }
}
