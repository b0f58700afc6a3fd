/*
 * Shows a book's chapter download list in a RecyclerView, with an optional header view at position
 * 0 ahead of the DownloadBean rows. Each content row gets a fresh ChapterDownloadVM on bind.
 * setData replaces the list and registers the adapter on the default EventBus once it holds items,
 * and a LifeCycle event with status 6 unregisters it. While registered, incoming DownloadBean
 * events for the same book are copied into the matching row's bean, and property-change
 * notifications let that row's VM redraw without notifyDataSetChanged.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.module.book.bean.LifeCycle
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean
import com.rallatec.cartoon.mankan.module.home.activity.BaseViewHolder
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener

import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChapterDownloadAdapter(val layoutInflater: LayoutInflater,
                             private val selectionChangeListener: OnselectChangeListener?) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * When non-null, the header takes position 0 and shifts every data index up by one, in
     * getItemCount, getItemViewType and onBindViewHolder alike.
     */
    var headerView: ViewGroup? = null
    val datas = mutableListOf<DownloadBean>()
    var TYPE_HEADER = 0
        private set
    val TYPE_CONTENT = 1
    /**
     * The setter only refreshes the list when the value really changes, and every rebind copies it
     * into the new VM.
     */
    var editable: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding: ViewDataBinding?
        if (viewType == TYPE_HEADER && headerView != null) {
            // The header is bound from the existing view rather than inflated, so the same
            // headerView instance is reused.
            binding = DataBindingUtil.bind(headerView!!)
        } else {
            binding = DataBindingUtil.inflate(layoutInflater, R.layout.layout_chapter_download_item, parent, false)
        }
        return BaseViewHolder(binding!!)
    }

    override fun getItemCount(): Int {
        if (headerView == null) return datas.size else return datas.size + 1
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position == 0 && headerView != null) {
            return
        }
        // Offset example: with a header, position 3 reads datas[2]; without one, datas[3].
        val size = if (headerView != null) 1 else 0
        val item = datas[position - size]
        // A new VM is built on every bind, so per-row VM state does not outlive a rebind.
        val vm = ChapterDownloadVM(item, layoutInflater.context, selectionChangeListener)
        vm.editable.set(editable)
        holder.bindingVM(vm)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER
        } else {
            return TYPE_CONTENT
        }
    }

    fun setData(beans: List<DownloadBean>) {
        datas.clear()
        datas.addAll(beans)
        // The isRegistered check keeps repeated setData calls from registering twice, which
        // EventBus rejects. An empty list never registers.
        if (datas.isNotEmpty() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        notifyDataSetChanged()
    }

    fun getSelected(): List<DownloadBean> {
        // Returns a new list, so callers can keep it after datas changes.
        return datas.filterTo(mutableListOf()) { it.isChecked }
    }

    fun selectAll(selectAll: Boolean) {
        // Only the bean flags change here. No notify call is made.
        datas.forEach {
            it.isChecked = selectAll
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindLifeCycle(event: LifeCycle) {
        if (6 == event.status && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bindUpdate(event: DownloadBean) {
        if (datas.isEmpty()) {
            return
        }
        if (!TextUtils.equals(event.book_id, datas[0].book_id)) {
            return
        }
        // The lookup and bean updates run on the trampoline scheduler, so they stay on the main
        // thread the event arrived on.
        Schedulers.trampoline().scheduleDirect({
            Log.i("test", "order ${event.sort_order}  download_status:${event.download_status} progress:${event.downloaded_num}/${event.img_size}")
            // Rows are matched by sort_order. The first match wins, and an event with no matching
            // order is ignored.
            val find = datas.firstOrNull {
                it.sort_order == event.sort_order
            }
            // the numbers are the data binding property ids of the changed fields
            if (find != null) {
                // Each field notifies only when its value differs. Every notification reruns the
                // observing VM's full recompute.
                if (find.download_status != event.download_status) {
                    find.download_status = event.download_status
                    find.notifyPropertyChanged(2)
                }
                if (find.downloaded_num != event.downloaded_num) {
                    find.downloaded_num = event.downloaded_num
                    find.notifyPropertyChanged(3)
                }
                if (find.net_status != event.net_status) {
                    find.net_status = event.net_status
                    find.notifyPropertyChanged(5)
                }
            }
        })
    }
}
