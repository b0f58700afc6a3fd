/*
 * Holds the row state for one chapter and exposes its background drawable through containerBG. The
 * background is computed at construction and again whenever the chapter bean fires a property
 * change. Tapping a CheckedTextView toggles it, copies the checked state into chapter.selected and
 * notifies the listener.
 */
package com.rallatec.cartoon.mankan.module.home.activity

import android.databinding.BaseObservable
import android.databinding.Observable
import android.databinding.ObservableField
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckedTextView
import java.lang.ref.WeakReference

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean

class ChapterItemVM(val chapter: ManhuaChapterBean, private val selectionChangeListener: OnselectChangeListener?) : BaseObservable() {

    var containerBG: ObservableField<Drawable> = ObservableField()

    init {
        updateBG()
        // The callback holds the view model only weakly, so the bean does not keep it alive. Once
        // it is collected, the next change removes the callback.
        val ref = WeakReference(this)
        val bean = chapter
        bean.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val vm = ref.get()
                if (vm == null) bean.removeOnPropertyChangedCallback(this) else vm.updateBG()
            }
        })
    }

    fun onClick(view: View) {
        if (view is CheckedTextView) {
            view.toggle()
            chapter.selected.set(view.isChecked)
            selectionChangeListener?.onSelectChange()
        }
    }

    /**
     * Selection takes precedence: a chapter with status 3 shows the download background only while
     * it is unselected.
     */
    fun updateBG() {
        // status 3: chapter already downloaded
        if (chapter.status == 3 && !chapter.selected.get()) {
            containerBG.set(Xutils.getContext().resources.getDrawable(R.drawable.chapter_bg_download))
        } else {
            containerBG.set(Xutils.getContext().resources.getDrawable(if (chapter.selected.get()) R.drawable.chapter_bg_checked else R.drawable.chapter_bg_unchecked))
        }
    }

}
