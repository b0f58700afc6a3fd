/*
 * Sets the spacing of each item in a shelf grid of BookInfo items that may include ad entries and
 * an optional header. Every item gets vertical as its top offset, and items in the last row lose
 * their bottom offset. When column isn't Int.MAX_VALUE, book items also get left and right margins
 * by column index, counted as if ad items took no grid cell. Header and ad handling read both list
 * and the adapter's edit state, so list must match what the adapter displays.
 */
package com.rallatec.cartoon.mankan.module.home.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaShelfAdapter
import kotlin.collections.take

class MyGridDivider(val horizontal: Int, val vertical: Int, private val column: Int, val header: Boolean,
                    val list: List<BookInfo>, val mAdapter: ManhuaShelfAdapter) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect?.top = vertical
        // The position is -1 when the view is null. size is the number of child views attached to
        // the RecyclerView, not the adapter's item count.
        var position = view?.let { (it.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition } ?: -1
        var size = parent?.childCount ?: 0
        if (position == -1 || size == 0) {
            return
        } else {
            // Header handling applies only outside edit mode. The header cell gets zero offsets,
            // and every other item shifts its position and size down by one so it can index into
            // list.
            if (!mAdapter.isEditable()) {
                if (position == 0 && header) {
                    outRect?.top = 0
                    outRect?.bottom = 0
                    outRect?.left = 0
                    outRect?.right = 0
                    return
                } else if (header) {
                    position--
                    size--
                }
            }
            // For example, size 10 with column 3 gives no bottom offset to positions 7, 8 and 9.
            if (isLastRow(position, size)) {
                outRect?.bottom = 0
            }
            // Items beyond the end of list and ad items keep only their top and bottom offsets.
            if (position >= list.size)
                return
            if (list[position].adView != null)
                return
            // A column value of Int.MAX_VALUE turns off the side margins.
            if (column != defaultColumn) {
                // Column index ignores ad items placed before this position
                val num = list.take(position + 1).count { it.adView != null }
                // For example, a list of book, ad, book, book at position 3 gives num 1 and index
                // (3-1)%3 = 2, so left is 2dp and right is 10dp. Indices of 3 and up, which occur
                // with more than three columns, get no side margins.
                when ((position - num) % column) {
                    0 -> {
                        outRect?.left = DisplayUtils.dip2px(Xutils.getContext(), 10f)
                        outRect?.right = DisplayUtils.dip2px(Xutils.getContext(), 2f)
                    }
                    1 -> {
                        outRect?.left = DisplayUtils.dip2px(Xutils.getContext(), 6f)
                        outRect?.right = DisplayUtils.dip2px(Xutils.getContext(), 6f)
                    }
                    2 -> {
                        outRect?.right = DisplayUtils.dip2px(Xutils.getContext(), 10f)
                        outRect?.left = DisplayUtils.dip2px(Xutils.getContext(), 2f)
                    }
                }
            }
        }
    }

    private val defaultColumn = Int.MAX_VALUE
    /**
     * True when pos falls within the last column positions of total.
     */
    private fun isLastRow(pos: Int, total: Int): Boolean {
        return total - pos <= column
    }
}
