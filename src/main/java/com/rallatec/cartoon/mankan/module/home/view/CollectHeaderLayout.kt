/*
 * Builds a vertical header that shows three recommended books, a scrolling marquee of free book
 * titles and an add-book entry, and sends taps on them to other screens. Each constructor runs
 * init, which inflates collect_header_layout into this view, binds the lateinit views and routes
 * clicks to onClick or the marquee listener. Callers then supply data through refreshRecommend and
 * refreshFree, which fill mList and mFreeBookList. onClick and the marquee listener read those
 * lists by index to choose the book to open.
 */
package com.rallatec.cartoon.mankan.module.home.view

import android.annotation.SuppressLint
import android.app.Activity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.common.view.MarqueeView
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity
import com.rallatec.cartoon.mankan.module.home.activity.NewSubFourHomeBookListActivity
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity

/**
 * The constructors take an Activity instead of a Context, so the lint check for standard view
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class CollectHeaderLayout : LinearLayout, View.OnClickListener {
    private lateinit var mImgConfig: GlideImageConfig
    lateinit var mActivity: Activity

    /**
     * Indexes 0 to 2 match the three covers and the recommend_rel1 to recommend_rel3 branches in
     * onClick.
     */
    internal var mList: MutableList<BookInfo> = ArrayList()
    /**
     * Kept in the same order as the marquee titles, so a marquee item's position indexes straight
     * into this list.
     */
    internal var mFreeBookList: MutableList<BookInfo> = ArrayList()

    /**添加书籍*/
    lateinit var mGoHome: FrameLayout
    /**推荐*/
    lateinit var mRecommendLayout: LinearLayout
    lateinit var mCover1: ImageView
    lateinit var mCover2: ImageView
    lateinit var mCover3: ImageView
    lateinit var mBookTitle1: TextView
    lateinit var mBookTitle2: TextView
    lateinit var mBookTitle3: TextView

    private lateinit var mMarquee: MarqueeView

    constructor(activity: Activity) : super(activity) {
        init(activity)
    }

    constructor(activity: Activity, attr: AttributeSet) : super(activity, attr) {
        init(activity)
    }

    constructor(activity: Activity, attr: AttributeSet, defStyleAttr: Int) : super(activity, attr, defStyleAttr) {
        init(activity)
    }

    /**
     * Must run before any refresh or click, because it sets every lateinit field. Inflating with
     * this as root attaches the layout as children of this view.
     */
    fun init(context: Activity) {
        mActivity = context
        orientation = LinearLayout.VERTICAL

        val view = LayoutInflater.from(context)
                .inflate(R.layout.collect_header_layout, this)
        mRecommendLayout = view.findViewById(R.id.recommend_layout)
        mCover1 = view.findViewById(R.id.cover1)
        mCover2 = view.findViewById(R.id.cover2)
        mCover3 = view.findViewById(R.id.cover3)
        mBookTitle1 = view.findViewById(R.id.book_title1)
        mBookTitle2 = view.findViewById(R.id.book_title2)
        mBookTitle3 = view.findViewById(R.id.book_title3)

        /*添加书籍*/
        mGoHome = view.findViewById(R.id.go_home)
        mMarquee = view.findViewById(R.id.marquee)

        mImgConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big, R.mipmap.ic_default_big)

        // Each id must exist in the inflated layout, because the findViewById result is used
        // without a null check.
        setOnClickListener(R.id.go_task, R.id.free_book_btn, R.id.recommend_rel1, R.id.recommend_rel2, R.id.recommend_rel3, R.id.go_home)

        mMarquee.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, textView: TextView) {
                // The position is used as-is. This works because refreshFree fills this list from
                // the same list, in the same order, that it gives the marquee.
                if (!Utils.isEmptyList(mFreeBookList)) {
                    AdPresenter.pVUVStatics(mActivity.getString(R.string.bookrack_201020), mFreeBookList[position].book_id)
                    CartoonReaderActivity.actionStart(mActivity, mFreeBookList[position].book_id)
                }
            }
        })
    }

    private fun setOnClickListener(vararg ids: Int) {
        for (id in ids) {
            (findViewById<View>(id)).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.go_home -> {
                AppMainActivity.actionStart(mActivity, 1, 1)
            }
            R.id.go_task -> {
                AdPresenter.pVUVStatics(R.string.bookrack_201000)
                PunchInActivity.start(mActivity, true)
            }
            R.id.free_book_btn -> {
                AdPresenter.pVUVStatics(R.string.bookrack_201020)
                NewSubFourHomeBookListActivity.actionStart(mActivity, "今日限免")
            }
            R.id.recommend_rel1 -> {
                // If there are fewer books than this slot needs, getOrNull returns null and the
                // tap does nothing.
                val s = mList.firstOrNull() ?: return
                AdPresenter.pVUVStatics(R.string.bookrack_201010)
                CartoonReaderActivity.actionStart(mActivity, s.book_id)
            }
            R.id.recommend_rel2 -> {
                val s = mList.getOrNull(1) ?: return
                AdPresenter.pVUVStatics(R.string.bookrack_201011)
                CartoonReaderActivity.actionStart(mActivity, s.book_id)
            }
            R.id.recommend_rel3 -> {
                val s = mList.getOrNull(2) ?: return
                AdPresenter.pVUVStatics(R.string.bookrack_201012)
                CartoonReaderActivity.actionStart(mActivity, s.book_id)
            }
        }

    }

    /**
     * A null or empty list returns at once and changes nothing. Five books, for example, are all
     * kept in mList, but only the first three are drawn.
     */
    fun refreshRecommend(infos: List<BookInfo>?) {
        if (Utils.isEmptyList(infos)) {
            return
        }
        infos!!
        if (infos.size > 2) {
            mList.clear()
            mList.addAll(infos)
            GlideImageLoader.load(infos[0].logo_hb, mCover1, mImgConfig)
            mBookTitle1.text = infos[0].book_title
            GlideImageLoader.load(infos[1].logo_hb, mCover2, mImgConfig)
            mBookTitle2.text = infos[1].book_title
            GlideImageLoader.load(infos[2].logo_hb, mCover3, mImgConfig)
            mBookTitle3.text = infos[2].book_title

            mRecommendLayout.visibility = View.VISIBLE
        } else {
            // With one or two books, mList is not cleared, so it still holds the last list of
            // three or more.
            mRecommendLayout.visibility = View.GONE
        }
    }

    /**
     * A null list leaves the old list and marquee unchanged. An empty list clears mFreeBookList
     * and passes the marquee an empty list.
     */
    fun refreshFree(info: List<BookInfo>?) {
        if (info != null) {
            mFreeBookList.clear()
            mFreeBookList.addAll(info)
            mMarquee.startWithList(info.map { it.book_title as CharSequence? })
        }
    }

    /**
     * Uses GONE instead of INVISIBLE, so the hidden add-book entry takes up no space in the
     * header.
     */
    fun isShowAddBook(isShow: Boolean) {
        if (isShow) {
            mGoHome.visibility = View.VISIBLE
        } else {
            mGoHome.visibility = View.GONE
        }
    }
}
