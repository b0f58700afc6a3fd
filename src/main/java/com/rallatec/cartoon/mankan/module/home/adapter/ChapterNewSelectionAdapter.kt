/*
 * Lists comic chapters for multi-selection, and each row's text color, background, download icon
 * and VIP badge follow its chapter's selected flag and status. Selection state lives in each
 * ManhuaChapterBean's selected flag, so convert, the click handler, selectAll and getSelected all
 * read and write the same objects held in mData. Display order is flipped by index arithmetic in
 * convert, not by reordering mData. A tap repaints its own row directly and then notifies the
 * optional listener.
 */
package com.rallatec.cartoon.mankan.module.home.adapter

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View

import com.dl7.recycler.adapter.BaseQuickAdapter
import com.dl7.recycler.adapter.BaseViewHolder
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean
import com.rallatec.cartoon.mankan.module.home.activity.OnselectChangeListener

/**
 * 新版选集
 */
class ChapterNewSelectionAdapter(val layoutInflater: LayoutInflater
                                 , private val selectionChangeListener: OnselectChangeListener?) : BaseQuickAdapter<ManhuaChapterBean>(layoutInflater.context) {

    /**
     * Controls whether rows show mData front to back or back to front; mData itself is never
     * reordered.
     */
    var orderByAsc: Boolean = true
        set(value) {
            field = value
            // Redraws every row because each visible position now maps to a different chapter.
            notifyDataSetChanged()
        }

    /**
     * Picks the row background: a selected chapter always gets the checked background, even when
     * its status is 3; an unselected one gets the download background for status 3 and the
     * unchecked one otherwise.
     */
    fun updateBG(chapter: ManhuaChapterBean): Int {
        return if (chapter.status == 3 && !chapter.selected.get())
            R.drawable.chapter_bg_download
        else if (chapter.selected.get())
            R.drawable.chapter_bg_checked
        else
            R.drawable.chapter_bg_unchecked
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: ManhuaChapterBean?, position: Int) {
        // Picks the chapter from position rather than from item, so order can be reversed. With 10
        // chapters and no headers, descending maps position 0 to index 9 and position 9 to index
        // 0.
        var chapters = if (orderByAsc) mData!![position - headerViewsCount] else mData!![mData!!.size - position - 1 + headerViewsCount]
        val resource = Xutils.getContext().resources
        // Text is white when selected; otherwise it is pay_desc for status 3 and theme for other
        // statuses. The download icon is hidden only for status -1 and shows complete only for
        // status 3.
        holder.setText(R.id.chapter_info, chapters.sortorder)
                .setTextColor(R.id.chapter_info, if (!chapters.selected.get()) if (chapters.status == 3) resource.getColor(R.color.pay_desc) else resource.getColor(R.color.theme) else resource.getColor(R.color.white))
                .setBackgroundRes(com.rallatec.cartoon.mankan.R.id.container, updateBG(chapters))
                .setVisible(R.id.download_status, chapters.status != -1)
                .setImageResource(R.id.download_status, if (chapters.status == 3) R.drawable.download_complete else R.drawable.downloading)
                .setTextColor(R.id.vip, if (chapters.selected.get()) resource.getColor(R.color.white) else resource.getColor(R.color.theme))
                .setVisible(R.id.vip, chapters.is_vip == 1)
                .setOnClickListener(com.rallatec.cartoon.mankan.R.id.container, object : View.OnClickListener {
                    // Toggles the captured chapter and repaints only this holder's views, without
                    // notifying the adapter.
                    override fun onClick(v: View?) {
                        chapters.selected.set(!chapters.selected.get())
                        holder.setText(R.id.chapter_info, chapters.sortorder)
                                .setTextColor(R.id.vip, if (chapters.selected.get()) resource.getColor(R.color.white) else resource.getColor(R.color.theme))
                                .setTextColor(R.id.chapter_info, if (!chapters.selected.get()) if (chapters.status == 3) resource.getColor(R.color.pay_desc) else resource.getColor(R.color.theme) else resource.getColor(R.color.white))
                                .setBackgroundRes(com.rallatec.cartoon.mankan.R.id.container, updateBG(chapters))

                        // Called after the flag flips, so the listener sees the new selection.
                        selectionChangeListener?.onSelectChange()
                    }
                })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_new_chapter_item
    }

    /**
     * Appends to the end of mData; in descending mode the new chapters therefore appear at the
     * top.
     */
    fun addChapters(lists: List<ManhuaChapterBean>) {
        mData!!.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Returns selected chapters in mData order, whatever the display order; the list is a copy,
     * but it holds the same chapter objects.
     */
    fun getSelected(): List<ManhuaChapterBean> {
        val mutableList = mData!!.map { it }
        return mutableList.filter { it.selected.get() }
    }

    /**
     * Sets every chapter's flag to the given value, true or false, then redraws all rows.
     */
    fun selectAll(selectAll: Boolean) {
        mData!!.forEach { it.selected.set(selectAll) }
        notifyDataSetChanged()
    }
}
