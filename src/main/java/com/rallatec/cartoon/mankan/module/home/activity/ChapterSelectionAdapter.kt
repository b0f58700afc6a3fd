/*
 * Holds the chapter list for a RecyclerView and wraps each chapter in a ChapterItemVM bound
 * through BaseViewHolder. The sort order is applied at bind time by mapping indexes, not by
 * reordering the stored list. Selection lives in each chapter's selected flag, which selectAll
 * writes and getSelected reads in stored order.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.databinding.LayoutChapterItemBinding
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean

class ChapterSelectionAdapter(val layoutInflater: LayoutInflater, private val selectionChangeListener: OnselectChangeListener?) : RecyclerView.Adapter<BaseViewHolder>() {
    private val chapters: MutableList<ManhuaChapterBean> = ArrayList()

    /**
     * Setting this rebinds every row, and onBindViewHolder then reads the list from the end when
     * it is false.
     */
    var orderByAsc = true
        get() = field
        set(value) {
            field = value
            chapters.asReversed()
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding = DataBindingUtil.inflate<LayoutChapterItemBinding>(layoutInflater, R.layout.layout_chapter_item, parent, false)
        return BaseViewHolder(binding)
    }

    override fun getItemCount() = chapters.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        // Example with 5 chapters in descending order: position 0 shows chapters[4] and position 4
        // shows chapters[0].
        val manhuaChapterBean = if (orderByAsc) chapters[position] else chapters[chapters.size - position - 1]
        // A new ChapterItemVM is made on every bind, and it receives the listener, which may be
        // null.
        holder.bindingVM(ChapterItemVM(manhuaChapterBean, selectionChangeListener))
    }

    /**
     * Appends to the existing chapters, so repeated calls accumulate and keep duplicates.
     */
    fun addChapters(lists: List<ManhuaChapterBean>) {
        chapters.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Results follow the stored order whatever orderByAsc is, and the list is empty when nothing
     * is selected.
     */
    fun getSelected(): List<ManhuaChapterBean> {
        val selectedChapters = ArrayList<ManhuaChapterBean>()
        for (chapter in chapters) {
            if (chapter.selected.get()) selectedChapters.add(chapter)
        }
        return selectedChapters
    }


    /**
     * No notify call is made here, so rows update only if their binding observes the selected
     * flag.
     */
    fun selectAll(selectAll: Boolean) {
        for (chapter in chapters) {
            chapter.selected.set(selectAll)
        }
    }


}
