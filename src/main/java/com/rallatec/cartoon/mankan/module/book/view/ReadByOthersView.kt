/*
 * Shows a horizontal list of recommended books and opens the detail screen for the tapped one.
 * setData clears and refills the list given to HorizontalAdapter in place, then notifies the
 * adapter. Taps at positions 0 to 3 also report a statistics label, picked by type from one of two
 * arrays.
 */
package com.rallatec.cartoon.mankan.module.book.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dl7.recycler.divider.VerticalDividerItemDecoration
import com.dl7.recycler.helper.RecyclerViewHelper
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.common.view.MyHorizontalRecyclerView
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo
import com.rallatec.cartoon.mankan.module.home.widget.HorizontalAdapter

class ReadByOthersView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    val lists = mutableListOf<RecommendBookInfo>()
    val mAdapter = HorizontalAdapter(context, lists)
    /**
     * Defaults to TYPE_READER. Callers set TYPE_DETAIL to report with the detail labels.
     */
    var type: Int = TYPE_READER
    /**
     * Each array holds four labels indexed by item position, which is why clicks past index 3 are
     * not reported.
     */
    val DETAIL_POSITIONS = arrayOf(R.string.details_201020, R.string.details_201021, R.string.details_201022, R.string.details_201023)
    val READER_POSITIONS = arrayOf(R.string.read_201020, R.string.read_201021, R.string.read_201022, R.string.read_201023)

    override fun onFinishInflate() {
        super.onFinishInflate()
        mAdapter.showLabel = false
        initView()
    }

    private fun initView() {
        // The transparent 7dp divider only adds spacing between items.
        val decoration  = VerticalDividerItemDecoration.Builder(context)
                .size(DisplayUtils.dip2px(context, 7))
                .color(resources.getColor(R.color.transparent))
                .build()
        findViewById<MyHorizontalRecyclerView>(R.id.container).addItemDecoration(decoration)
        RecyclerViewHelper.initRecyclerViewH(context, findViewById<MyHorizontalRecyclerView>(R.id.container), mAdapter)
        mAdapter.setOnItemClickListener(object: OnRecyclerViewItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                BookDetailActivity.actionStart(context, lists[i].book_id)
                if (i < 4) {
                    pvuvReport(i)
                }
            }
        })
    }

    /**
     * Picks the array by type. For example, TYPE_DETAIL with position 2 gives details_201022, and
     * any other type yields 0, so nothing is reported. Position must be under 4, or the array
     * access throws.
     */
    fun pvuvReport(position: Int) {
        val label: Int = when (type) {
            TYPE_DETAIL -> DETAIL_POSITIONS[position]
            TYPE_READER -> READER_POSITIONS[position]
            else -> 0
        }
        if (label != 0) {
            val label: String = context.getString(label)
            AdPresenter.pVUVStatics(label, lists[position].book_id)
        }
    }

    /**
     * A null argument leaves the list empty.
     */
    fun setData(data: List<RecommendBookInfo>?) {
        lists.clear()
        if (data != null) {
            lists.addAll(data)
        }
        mAdapter.notifyDataSetChanged()
    }

}
