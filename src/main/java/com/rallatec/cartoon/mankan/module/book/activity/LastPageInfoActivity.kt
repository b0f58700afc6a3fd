/*
 * Builds the page shown after a book's last chapter. It shows short comments, recommended books,
 * the collect/reward/share bar, the update-reminder button and up to five header images from the
 * last-page list. onCreate reads the book id, an optional prefilled LastPageInfo, share data and a
 * finished flag from the intent. refreshFooterContainer then starts four loads under one loading
 * dialog, and each load reports to dismissLoadingIfNeed so the dialog closes after the fourth
 * report. lastPageInfo is the shared state: the network reply and the EventBus handlers change its
 * counters, and initLastPageView redraws the page from it.
 */
package com.rallatec.cartoon.mankan.module.book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.CircleImageView
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter
import com.rallatec.cartoon.mankan.module.book.UpdateListener
import com.rallatec.cartoon.mankan.module.book.bean.LastPageInfo
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo
import com.rallatec.cartoon.mankan.module.book.event.RemindBean
import com.rallatec.cartoon.mankan.module.book.event.RewardBean
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils
import com.rallatec.cartoon.mankan.module.book.view.CommentsShortView
import com.rallatec.cartoon.mankan.module.book.view.ItemBetweenChapter
import com.rallatec.cartoon.mankan.module.book.view.ReadByOthersView
import com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.jvm.JvmStatic

class LastPageInfoActivity : BaseActivity() , UpdateListener{
    /**
     * Counts finished loads since the last refresh. Reset to 0 by refreshFooterContainer and
     * compared against 4 in dismissLoadingIfNeed.
     */
    private var loadStep = 0
    private val mPresenter = BookPresenter(lifeCyclerSubject)
    private val mBookDetailPresenter = BookDetailPresenter(lifeCyclerSubject)
    private val personPersenter = PersonCenterPresenter(lifeCyclerSubject)
    var mBookId: String? = null
    /**
     * Starts empty and is replaced by the intent's "data" extra if present. A non-empty book_title
     * later means the object is complete and needs no request.
     */
    var lastPageInfo: LastPageInfo = LastPageInfo()
    private var mShareBean: ShareBean? = null
    /**
     * Defaults to true both here and as the intent default, so a caller that omits the flag gets
     * the "已完结" label.
     */
    private var finished: Boolean = true
    /**
     * Stays null until loadUserInfo succeeds. The remind button refuses to act while it is null.
     */
    private var mUserBean: UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_reader_footer_layout)
        val intent = intent
        if (intent != null) {
            mBookId = intent.getStringExtra("bookId")
            // actionStart only puts "data" when book_title is non-empty, so a missing extra leaves
            // the empty default in place.
            val tmpInfo = intent.getParcelableExtra<Parcelable>("data") as LastPageInfo? // 默认可能不包括其他信息
            if (tmpInfo != null) {
                lastPageInfo = tmpInfo
            }
            mShareBean = intent.getParcelableExtra("shareBean")
            finished = intent.getBooleanExtra("finished",true)
        }

        // Sets the recommendation view's type before any data arrives from getReadByOthers.
        findViewById<ReadByOthersView>(R.id.read_by_other).type = 2
        findViewById<FrameLayout>(R.id.more_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MoreCommentActivity.actionStart(this@LastPageInfoActivity, mBookId)
            }
        })
        findViewById<ImageView>(R.id.exchange).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshFooterContainer()
            }
        })

        findViewById<TextView>(R.id.to_continue_update).text = if (finished)  "已完结" else "连载中，敬请期待..."
        // The non-null assertion throws if the intent carries no bookId. actionStart returns
        // without starting the activity when the id is empty.
        findViewById<CommentsShortView>(R.id.comment_short_view).setBookId(mBookId!!)
        // Registers this activity as the view's UpdateListener, so the view can trigger updateData
        // to reload the comments.
        findViewById<CommentsShortView>(R.id.comment_short_view).setListener(this)
        refreshFooterContainer()
        // Registration comes after the first refresh and is undone in onDestroy, so the @Subscribe
        // handlers only run while the activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Also bound to the exchange button. Each call shows the dialog and starts exactly four step
     * reports: recommended books, comments, last-page data and user info.
     */
    private fun refreshFooterContainer() {
        loadStep = 0
        showLoadingDialog("")
        getReadByOthers()
        getRecommendComments()
        // With a title already present, no request is made, so the step is counted here by hand to
        // keep the total at four.
        if (!TextUtils.isEmpty(lastPageInfo.book_title)) {
            loadStep++
            initLastPageView()
        } else {
            getLastPageData()
        }
        loadUserInfo()
    }

    /**
     * Requests three comments with parent_id "0", sorted by like count with the highest first, for
     * the current book.
     */
    private fun getRecommendComments(){
        var params: CommentPageReqParams = CommentPageReqParams()
        params.num = 3
        params.book_id = mBookId
        params.parent_id = "0"
        params.order_by = "comment_like_num DESC"
        params.user_id = ""
        mBookDetailPresenter.getRecommendComments(params,object :BaseObserver<List<CommentBean>>(){
            override fun onResponse(
                listBaseResult: BaseResult<List<CommentBean>>,
                commentBeans: List<CommentBean>?,
                disposable: Disposable
            ) {
                dismissLoadingIfNeed()
                // A null reply becomes an empty list, so the view always receives a non-null list.
                val list : List<CommentBean> = ArrayList<CommentBean>()
                if (commentBeans!=null){
                    (list as ArrayList<CommentBean>).addAll(commentBeans)
                }
                findViewById<CommentsShortView>(R.id.comment_short_view).setComments(list)
            }

            override fun onError(code: Int, errDesc: String) {
                super.onError(code, errDesc)
                // On failure the view is cleared with an empty list rather than left with stale
                // comments.
                val list : List<CommentBean> = ArrayList<CommentBean>()
                findViewById<CommentsShortView>(R.id.comment_short_view).setComments(list)
                dismissLoadingIfNeed()
            }
        })
    }

    /**
     * Opens the reward dialog with the currently known total reward count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShowRewardEvent(event: RewardBean) {
        RewardDialog.show(this@LastPageInfoActivity, mBookId, lastPageInfo.total_reward_num, false)
    }

    /**
     * Fills the read_by_other view. On error it passes null to the view, and both paths count one
     * load step.
     */
    private fun getReadByOthers() {
        mBookDetailPresenter.getOthersRead(mBookId, object : BaseObserver<List<RecommendBookInfo>>() {
            override fun onResponse(
                listBaseResult: BaseResult<List<RecommendBookInfo>>,
                recommendBookInfos: List<RecommendBookInfo>,
                disposable: Disposable
            ) {
                findViewById<ReadByOthersView>(R.id.read_by_other).setData(recommendBookInfos)
                dismissLoadingIfNeed()
            }

            override fun onError(code: Int, errDesc: String) {
                super.onError(code, errDesc)
                findViewById<ReadByOthersView>(R.id.read_by_other).setData(null)
                dismissLoadingIfNeed()
            }
        })
    }

    /**
     * Both paths count one load step. Only success calls initLastPageView, so after an error the
     * title, bar and avatars are not drawn.
     */
    private fun getLastPageData() {
        mPresenter.getLastPageData(mBookId, object : BaseObserver<List<RewardBean>>() {
            override fun onResponse(
                listBaseResult: BaseResult<List<RewardBean>>,
                rewardBeans: List<RewardBean>,
                disposable: Disposable
            ) {
                dismissLoadingIfNeed()
                // Copies each field into the existing lastPageInfo object instead of replacing it,
                // so fields not listed here keep their earlier values.
                lastPageInfo.book_title = listBaseResult.result.book_title
                lastPageInfo.total_chuigeng_num = listBaseResult.result.total_chuigeng_num
                lastPageInfo.total_collect_num = listBaseResult.result.total_collect_num
                lastPageInfo.total_reward_num = listBaseResult.result.total_reward_num
                lastPageInfo.is_collection = listBaseResult.result.is_collection
                lastPageInfo.is_cuigeng = listBaseResult.result.is_cuigeng
                lastPageInfo.lv = listBaseResult.result.lv
                lastPageInfo.share_num = listBaseResult.result.share_num
                lastPageInfo.load_status = listBaseResult.result.load_status
                // The reply's list becomes the source of the header images drawn below.
                lastPageInfo.lists = rewardBeans
                initLastPageView()
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                dismissLoadingIfNeed()
            }
        })
    }

    /**
     * Redraws everything that depends on lastPageInfo. It is safe to call repeatedly because the
     * header container is emptied first.
     */
    private fun initLastPageView() {
        setTitle(lastPageInfo.book_title)
        // A null book id is passed as "0". The collection flag is true only when is_collection
        // equals 1.
        findViewById<ItemBetweenChapter>(R.id.layout_between).setData(
            mBookId ?: "0",
            mShareBean,
            lastPageInfo.is_collection == 1,
            lastPageInfo.total_collect_num,
            lastPageInfo.total_reward_num,
            lastPageInfo.share_num
        )
        var size = lastPageInfo.lists?.size ?: 0
        findViewById<LinearLayout>(R.id.headers).removeAllViews()
        // The remind button is set before the empty-list return, so it is updated even when there
        // are no images.
        setRemindBtn(lastPageInfo.is_cuigeng == 1, lastPageInfo.total_chuigeng_num)
        if (size == 0) {
            return
        }

        // Caps the images at five. For example, a list of 8 draws items 0 to 4, and a list of 3
        // draws all three.
        if (size >= 5) {
            size = 5
        }
        val inflater = LayoutInflater.from(this)
        for ( i in 0 until  size) {
            var item = lastPageInfo.lists!![i]
            val userHead =
                inflater.inflate(R.layout.layout_user_head_view, findViewById<LinearLayout>(R.id.headers), false) as CircleImageView
            GlideImageLoader.load(
                item.header_img,
                userHead,
                GlideImageLoader.getHeaderConfig()
            )
            findViewById<LinearLayout>(R.id.headers).addView(userHead)
        }
    }

    /**
     * The label is the state text, then the formatted count, then "次". A reminded state also
     * switches to the disabled background.
     */
    private fun setRemindBtn(remind: Boolean, num: Int) {
        val sb = StringBuilder(if (remind) "已催更" else "催更")
            .append(BookUtils.formatNum(num.toString()))
            .append("次")
        findViewById<TextView>(R.id.btn_remind).text = sb.toString()
        findViewById<TextView>(R.id.btn_remind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without user data the click only retries loadUserInfo. The user must tap again
                // once the data has loaded.
                if (mUserBean == null) {
                    loadUserInfo()
                    Log.i("reader", " userbean == null")
                    return
                }
                if (lastPageInfo.is_cuigeng == 1) {//true 已催更
                    Log.i("reader", "已催更")
                    return
                }
                // Only users whose remind_update is "1" may send a reminder. The button stays
                // unclickable until processReminder's callback turns it back on.
                if (TextUtils.equals(mUserBean?.remind_update, "1")) {
                    findViewById<TextView>(R.id.btn_remind).isClickable = false
                    AdPresenter.pVUVStatics(getString(R.string.read_201010), mBookId)
                    processReminder()
                } else {
                    //等级不足时的提示信息
                    ToastUtil.showMessage("亲，等级不足不能催更哦，做任务可提升等级哦")
                }
            }
        })
        findViewById<TextView>(R.id.btn_remind)
            .setBackgroundResource(
                if (remind) {
                    R.drawable.bg_btn_disable
                } else {
                    R.drawable.bg_btn_gradient
                }
            )
    }

    /**
     * Code 1 adds the consumed coins to the reward total and redraws. Code 2 only increments the
     * remind count, which appears on the next redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleConsumeEvent(event: ConsumeEvent) {
        when (event.code) {
            1 -> {
                lastPageInfo.total_reward_num += event.consumeCoin
                initLastPageView()
            }
            2 -> lastPageInfo.total_chuigeng_num++
        }
    }

    /**
     * Counts one load step on every path, including when the user is not logged in and no request
     * is made.
     */
    private fun loadUserInfo() {
        if (!UserUtils.isLogin()) {
            ToastUtil.showMessage(Xutils.getContext(), "请先登录")
            // 未登录时同样计入加载步骤，避免加载框无法关闭
            dismissLoadingIfNeed()
            return
        }
        personPersenter.getUserInfo(UserUtils.getUserId(), object : INetCommCallback<UserBean?> {
            override fun onResponse(userBean: UserBean?) {
                mUserBean = userBean
                dismissLoadingIfNeed()
            }

            override fun onError(code: Int, errDesc: String?) {
                dismissLoadingIfNeed()
            }
        })
    }

    /*------------------------------ 分享后完成分享 ------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShareEvent(event: ShareEvent) {
        // Only code 0 counts as a completed share. It increments share_num and redraws the bar.
        if (event.code == 0) {
            lastPageInfo.share_num++
            initLastPageView()
        }
    }

    /**
     * Sends the reminder for the current book. Both callbacks re-enable the remind button that was
     * disabled before the call.
     */
    private fun processReminder() {
        mPresenter.addRemindUpdate(mBookId, object : BaseObserver<List<RewardBean>>() {
            override fun onResponse(
                tBaseResult: BaseResult<List<RewardBean>>?,
                t: List<RewardBean>?,
                disposable: Disposable?
            ) {
                ToastUtil.showMessage("催更成功")
                // The reply list replaces the header-image list, so the avatars redrawn below come
                // from this response.
                lastPageInfo.lists = t
                lastPageInfo.is_cuigeng = 1
                // Without a result in the reply, the count is set to 0 rather than kept.
                lastPageInfo.total_chuigeng_num = if (tBaseResult?.result != null) tBaseResult.result.total_chuigeng_num else 0
                // Notifies other subscribers of the reminder along with the new list.
                EventBus.getDefault().post(RemindBean(true, t))
                initLastPageView()
                findViewById<TextView>(R.id.btn_remind).isClickable = true
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                ToastUtil.showMessage("催更失败：$errDesc")
                findViewById<TextView>(R.id.btn_remind).isClickable = true
            }
        })
    }

    /*------------------------------ 收藏、取消收藏 ------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShelfEvent(event: ShelfEvent) {
        // Code 3 decrements the collect count and code 9 increments it. Code 11 only shows a
        // failure toast. Toasts for 3 and 9 appear only when sceneMode is "0". These changes
        // update only the counter and do not redraw the bar.
        when (event.code) {
            3 -> {
                if ("0" == event.sceneMode) {
                    ToastUtil.showMessage(this, "取消收藏了哦")
                }
                lastPageInfo.total_collect_num--
            }
            9 -> {
                lastPageInfo.total_collect_num++
                if ("0" == event.sceneMode) {
                    ToastUtil.showMessage(this, "收藏成功了哦")
                }
            }
            11 -> ToastUtil.showMessage(
                this,
                "取消收藏失败"
            )
        }
    }
    /**
     * Each load reports here once. The dialog is dismissed from the fourth report on, so every
     * later report, such as one from updateData, dismisses it again.
     */
    fun dismissLoadingIfNeed(){
        loadStep ++
        if (loadStep>=4){
            dismissLoadingDialog()
        }
    }
    /**
     * Entry point for opening the page.
     */
    companion object {
        @JvmStatic
        fun actionStart(
            context: Context,
            bookdId: String?,
            lastPageInfo: LastPageInfo?,
            shareBean: ShareBean?,
            finished: Boolean
        ) {
            val intent = Intent(context, LastPageInfoActivity::class.java)
            // With an empty id the activity is never started, which protects the non-null
            // assertion in onCreate.
            if (TextUtils.isEmpty(bookdId)) {
                Log.i("lastpageInfoActivit", "actionStart: $bookdId")
                return
            }
            intent.putExtra("bookId", bookdId)
            // Prefilled data is forwarded only when it has a title, which is the same test
            // refreshFooterContainer uses to skip the request.
            if (lastPageInfo != null) {
                if (!TextUtils.isEmpty(lastPageInfo.book_title)) {
                    intent.putExtra("data", lastPageInfo)
                }
            }
            if (shareBean != null) {
                intent.putExtra("shareBean", shareBean)
            }
            intent.putExtra("finished", finished)
            context.startActivity(intent)
        }
    }

    /**
     * Reloads only the recommended comments. This adds one more step report beyond the four
     * counted by refreshFooterContainer.
     */
    override fun updateData() {
        getRecommendComments()
    }
}
