/*
 * Inflates layout_chapter_item through DataBindingUtil and binds a ChapterItemVM over one chapter.
 * Checks that the row shows the chapter's sortorder. Checks that the title's color changes when
 * the chapter's selected flag is set.
 */
package com.rallatec.cartoon.mankan.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.home.activity.ChapterItemVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** E6: a chapter row of the download selection is inflated through the app's binding mapper and shows its chapter. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void chapterRowBindsItsChapterAndFollowsItsSelection() {
        ManhuaChapterBean chapter = new ManhuaChapterBean();
        chapter.sortorder = "12";
        // A null parent and false for attach, so the row stands alone as the binding's root.
        LayoutChapterItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.layout_chapter_item, null, false);
        binding.setVm(new ChapterItemVM(chapter, null));
        // Applies the pending bindings now rather than at the next frame, so the texts can be read
        // right away.
        binding.executePendingBindings();
        List<TextView> texts = new ArrayList<>();
        collect(binding.getRoot(), texts);
        // In collect's order, index 0 is the title and index 1 shows sortorder "12".
        TextView title = texts.get(0);
        assertEquals("12", texts.get(1).getText().toString());

        int before = title.getCurrentTextColor();
        // selected is an observable field; setting it and executing the bindings again re-applies
        // the bound title color.
        chapter.selected.set(true);
        binding.executePendingBindings();
        assertTrue(before != title.getCurrentTextColor());
    }

    /** The row's plain texts in layout order: title (binding_1), then the chapter number (binding_2). */
    private static void collect(View view, List<TextView> texts) {
        // CheckedTextView is skipped so that such a view cannot shift the indexes of the plain
        // texts.
        if (view instanceof TextView && !(view instanceof CheckedTextView)) texts.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
