/*
 * Shows the favorite, reward and share buttons with their counts between chapters, and handles
 * taps on them. setData stores the book id, share data, favorite flag and three counts, and
 * initView redraws the child views from those fields. A tap that passes its check reports a
 * statistics label with the book id. Favorite adds the book to the shelf, reward posts a
 * RewardBean and share opens ShareDialog. While attached, the view listens for ShelfEvent and
 * updates the favorite flag and count from the event code.
 */
package com.rallatec.cartoon.mankan.module.book.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter
import com.rallatec.cartoon.mankan.module.book.event.RewardBean
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Needs the btn_fav, btn_pay, btn_share, fav_view and count TextView children from its layout,
 * because onFinishInflate and initView look them up by id each time.
 */
class ItemBetweenChapter : LinearLayout,  View.OnClickListener {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    /**
     * These fields hold the state that initView draws. They stay null, false and zero until
     * setData is called, so the first draw from onFinishInflate shows zero counts.
     */
    private var bookId: String? = null
    private var shareBean: ShareBean? = null
    private var isFav: Boolean = false
    private var favCount: Int = 0
    private var payCount: Int = 0
    private var shareCount: Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.btn_fav).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_pay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_share).setOnClickListener(this)

        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.rallatec.cartoon.mankan.R.id.btn_pay -> {
                // The reward tap has no guard, so it reports and posts a RewardBean even while
                // bookId is still null.
                val label: String = context.getString(R.string.read_201001)
                AdPresenter.pVUVStatics(label, bookId)
                EventBus.getDefault().post(RewardBean())
            }
            com.rallatec.cartoon.mankan.R.id.btn_fav -> {
                // This adds once unless the add fails. isFav is set before the shelf call, so a second tap goes
                // to the log branch. A null or empty bookId also only logs.
                if (!isFav && !TextUtils.isEmpty(bookId)) {
                    isFav = true
                    BookUtils.addToShelf(bookId, null)
                    val label: String = context.getString(R.string.read_201000)
                    AdPresenter.pVUVStatics(label, bookId)
                } else {
                    Log.i("ItemBetweenChapter", "${isFav}, ${bookId}")
                }
            }
            com.rallatec.cartoon.mankan.R.id.btn_share -> {
                val activity = this.getActivity()
                // Copied to a local val so the null check can smart-cast, which the mutable
                // property itself does not allow.
                val bean = shareBean
                if (activity != null && bean != null) {
                    ShareDialog.show(activity, bean)
                    val label: String = context.getString(R.string.read_201002)
                    AdPresenter.pVUVStatics(label, bookId)
                } else {
                    Log.i("ItemBetweenChapter", "${activity}, ${shareBean}")
                }
            }
        }
    }

    /**
     * Replaces all six fields at once and redraws. bookId is non-null here but may still be empty,
     * and the favorite tap treats an empty id as missing.
     */
    fun setData(bookId: String,
                shareBean: ShareBean?,
                isFav: Boolean, favCount: Int, payCount: Int, shareCount: Int) {
        this.bookId = bookId
        this.shareBean = shareBean
        this.isFav = isFav
        this.favCount = favCount
        this.payCount = payCount
        this.shareCount = shareCount
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.fav_view).setImageResource(if (isFav) R.mipmap.ic_red_pink else R.mipmap.ic_red_collect)
        findViewById<TextView>(R.id.fav_stat_txt_view).text = if (isFav) "已收藏" else "收藏" //todo string
        findViewById<TextView>(R.id.fav_count_view).text = convertNum(favCount)
        findViewById<TextView>(R.id.pay_count_view).text = convertNum(payCount)
        findViewById<TextView>(R.id.share_count_view).text = convertNum(shareCount)
    }

    private fun convertNum(count: Int): String {
        return BookUtils.formatNum(count.toString())
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. For example, a ContextThemeWrapper
     * around an Activity yields that Activity, while a chain that ends in a non-wrapper returns
     * null and the share tap only logs.
     */
    private fun getActivity(): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.getBaseContext()
        }
        return null
    }

    /**
     * Registration follows window attachment, so the view gets ShelfEvent only while attached, and
     * the unregister in onDetachedFromWindow balances it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so initView may touch the views. Code 10 clears isFav without
     * calling initView, which lets the next favorite tap try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: ShelfEvent) {
        when (event.code) {
            9 -> {
                favCount += 1
                isFav = true
                initView()
            }
            10 -> { //todo string resource
                isFav = false
                ToastUtil.showMessage("添加收藏失败")
            }
            3 -> {
                favCount -= 1
                isFav = false
                initView()
            }
        }
    }

}
