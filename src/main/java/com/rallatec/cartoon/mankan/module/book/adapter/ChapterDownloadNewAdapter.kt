/*
 * Binds a list of chapter download rows, each backed by a DownloadBean, to a layout with a
 * checkbox, thumbnail, title, status icon, status text, reason text and progress bar. Tapping a
 * row either posts a DownloadCmd over EventBus or opens the reader for that chapter. Once
 * updateItems leaves data in the list, the adapter registers itself with EventBus. It then patches
 * matching rows in place when DownloadBean events arrive for the first item's book, and
 * unregisters on a LifeCycle event with status 6. Selection state lives in each bean's isChecked,
 * which the checkboxes, getSelected and selectAll all read or write.
 */
package com.rallatec.cartoon.mankan.module.book.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.module.book.activity.BookDownloadVM
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity
import com.rallatec.cartoon.mankan.module.book.bean.LifeCycle
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean
import com.rallatec.cartoon.mankan.module.book.download.DownloadCmd
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener

import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The listener is told about every checkbox change. When it is a BookDownloadVM, it is also asked
 * to show the mobile warning before a paused chapter resumes.
 */
class ChapterDownloadNewAdapter(val layoutInflater: LayoutInflater, private val selectionChangeListener: OnselectChangeListener?) : BaseQuickAdapter<Any>(layoutInflater.context) {

    override fun attachLayoutRes():Int{
        return R.layout.layout_chapter_download_item_new
    }

    /**
     * The setter rebinds the whole list only when the mode actually changes, so assigning the same
     * value again costs nothing.
     */
    var editable = false
        set(editable) {
            if ( field != editable) {
                field = editable
                notifyDataSetChanged()
            }
        }

    /**
     * Every item is cast to DownloadBean?, so any other type in mData would throw a
     * ClassCastException here.
     */
    override fun convert(holder: BaseViewHolder, item: Any?, position: Int) {
        convert(holder, item as DownloadBean?, position)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    protected fun convert(holder: BaseViewHolder, item: DownloadBean?, position: Int) {

        if(item!=null){
            var checkbox = holder.getView<CheckBox>(R.id.cb)
            checkbox.setVisibility(if(editable)  View.VISIBLE else  View.GONE)
                // The listener is cleared before setChecked because a recycled holder still
                // carries the previous row's listener. Otherwise, restoring the state would write
                // into the old bean and fire onSelectChange.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.setChecked(item.isChecked)
                checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        item.isChecked = isChecked
                        selectionChangeListener?.onSelectChange()
                    }
                })
                val root = holder.getView<LinearLayout>(R.id.container)
                // download_status: 1 downloading, 2 paused, 3 finished
                root.setOnClickListener {
                    val cmd = DownloadCmd()
                    cmd.book_id = item.book_id
                    cmd.sort_order = item.sort_order

                    // A row with status 1 or any unlisted status posts code 0, a paused row posts
                    // code 2, and a finished row opens the reader at its sort_order.
                    when (item.download_status) {
                        1 -> {
                            cmd.code = 0
                            EventBus.getDefault().post(cmd)
                        }
                        2 -> {
                            cmd.code = 2
                            // If the connection type is 1 and the isAutoDownloadMobile setting is
                            // off, the command goes to the view model's warning instead of being
                            // posted. If the listener is not a BookDownloadVM in that case, the
                            // tap does nothing.
                            if (1 == NetUtils.getNetConnectType(mContext)) {
                                val isAutoDownloadMobile = SettingManager.getInstance().isAutoDownloadMobile
                                if (!isAutoDownloadMobile) {
                                    if (selectionChangeListener is BookDownloadVM) {
                                        selectionChangeListener.showMobileWarning(cmd)
                                    }
                                } else {
                                    EventBus.getDefault().post(cmd)
                                }
                            } else {
                                EventBus.getDefault().post(cmd)
                            }
                        }
                        3 -> {
                            CartoonReaderActivity.actionStart(mContext, item.book_id,item.sort_order.toString())
                        }
                        else -> {
                            cmd.code = 0
                            EventBus.getDefault().post(cmd)
                        }
                    }
                }

                val statusContainer = holder.getView<LinearLayout>(R.id.statusContainer)
                // Finished rows hide the whole status area, so the icon and status text that
                // updateStatusView leaves untouched for status 3 are never shown.
                statusContainer.setVisibility(if (item.download_status != 3) View.VISIBLE else View.GONE)

                val thumb = holder.getView<ImageView>(R.id.chapter_icon)
                GlideImageLoader.load(item.thumb, thumb)

                val status_icon = holder.getView<ImageView>(R.id.status_icon)
                val status_txt = holder.getView<TextView>(R.id.status_txt)
                holder.getView<TextView>(R.id.chapter_title).text = item.chapter_title
                val pauseReason = holder.getView<TextView>(R.id.pauseReason)
                val progressBar = holder.getView<ProgressBar>(R.id.progress_bar)


                updateStatusView(status_icon, status_txt, pauseReason, progressBar, item)
            }

    }



    fun updateStatusView(statusIcon: ImageView, statusText: TextView, pauseReason: TextView, progressBar: ProgressBar, item: DownloadBean) {
        var iconId = 0
        var progress = 0
        // Progress is a whole percentage that uses integer division, so 7 of 20 images gives 700 /
        // 20 = 35. An img_size of 0 leaves progress at 0 instead of dividing by zero.
        if (item.img_size != 0) {
            progress = item.downloaded_num * 100 / item.img_size
        }

        progressBar.progress = progress;
        // The drawable is set on every bind because a recycled bar may still hold the other
        // status's drawable.
        progressBar.progressDrawable = mContext.resources.getDrawable(
                if (item.download_status == 1) R.drawable.progress_downloading else R.drawable.progress_pause)

        progressBar.visibility = if (item.download_status == 3) View.INVISIBLE else View.VISIBLE;
        // The reason text uses the theme colour for paused rows or for readStatus 2, and the
        // secondary colour otherwise.
        val colorId = if (item.download_status == 2 || item.readStatus == 2) R.color.theme else R.color.text_color_secondary
        pauseReason.setTextColor(mContext.resources.getColor(colorId))
        // The reason text is visible for statuses 2 and 3 and for any status other than 0 and 1.
        // It is only invisible, not gone, so the row keeps its layout.
        pauseReason.visibility = if (item.download_status != 0 && item.download_status != 1) View.VISIBLE else View.INVISIBLE

        when (item.download_status) {
            2 -> {
                iconId = R.drawable.download
                statusText.text = "已暂停"
                // Any net_status other than 0 or 1 clears the reason text, so a recycled row never
                // keeps stale text.
                pauseReason.text = when (item.net_status) {
                    1 -> "您已关闭移动网络"
                    0 -> "您已关闭WiFi网络"
                    else -> ""
                }
            }
            // A downloading row with no images done yet shows the waiting state. For example, 0 of
            // 20 images gives progress 0.
            1 -> if (progress > 0) {
                iconId = R.drawable.pause
                statusText.text = "正在缓存"
            } else {
                iconId = R.drawable.waiting
                statusText.text = "等待中"
            }
            3 -> {
                pauseReason.text = getReadStatus(item)
            }
            else -> {
                statusText.text = "等待中"
                iconId = R.drawable.waiting
            }
        }

        // iconId stays 0 only for status 3, which leaves the previous icon in place behind the
        // hidden status area.
        if (iconId != 0) statusIcon.setImageResource(iconId)
    }

    /**
     * The list is appended without checking for duplicates, and the whole list is rebound
     * afterwards.
     */
    fun addChapters(lists: List<DownloadBean>) {
        mData.addAll(lists)
        notifyDataSetChanged()
    }


    /**
     * The result is a new list, but it holds the same bean objects, so editing them changes the
     * rows.
     */
    fun getSelected() : List<DownloadBean> {
        return (mData as List<DownloadBean>).filter {
                    it.isChecked
                }
        }

    fun selectAll(selectAll:Boolean){
            mData.forEach {
                (it as DownloadBean).isChecked = selectAll
            }
            notifyDataSetChanged()
    }


    private fun getReadStatus(item : DownloadBean): String {
        return when(item.readStatus){
            1->   "未看"
            2->  "续看"
            3-> "已看完"
            else-> ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindLifeCycle(event: LifeCycle) {
        // Status 6 detaches the adapter from EventBus. Without this, the bus would keep delivering
        // events to it and keep it reachable.
        if (6 == event.status) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindUpdate(event: DownloadBean) {
        // Events are matched only against the first row's book_id, so the code expects every row
        // to belong to one book.
        if (mData.isEmpty()) {
            return
        }

        val firstBook = mData.get(0) as DownloadBean
        if (!TextUtils.equals(event.book_id, firstBook.book_id)) {
            return
        }


        // The trampoline scheduler runs the block on the calling thread, which is the main thread
        // for this subscriber, so the list can be changed and notified here.
        Schedulers.trampoline().scheduleDirect {
            Log.i("test", "order ${event.sort_order}  download_status:${event.download_status} progress:${event.downloaded_num}/${event.img_size}")
            var update = mData.firstOrNull {
               val temp = it as DownloadBean
               temp.sort_order == event.sort_order
            }

            // Every row with a matching sort_order is patched. The position is offset by
            // headerViewsCount because adapter positions count header views.
            mData.forEachIndexed{ index: Int, any: Any ->
                val current = any as DownloadBean
                if (current.sort_order == event.sort_order){
                    current.download_status = event.download_status;
                    current.downloaded_num = event.downloaded_num;
                    current.net_status = event.net_status;
                    notifyItemChanged(headerViewsCount+index);
                }
            }


        }
    }


    override  fun updateItems(items: List<Any>?){
        super.updateItems(items)
        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice, and updateItems may run many times.
        if (mData.isNotEmpty() && (!EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this)
        }
    }

}
