/*
 * Renders a book's short comments as a list of inflated rows, or as an empty-state text when there
 * are none. The user can like a comment, or post a new comment or a reply through an input dialog.
 * setComments replaces the list and redraws it. Likes update the matching entry in place and then
 * redraw every row, whether they arrive as a direct response or over EventBus while the view is
 * attached. After a successful post the view may ask the UpdateListener to reload. The book id is
 * taken from the reply target when there is one, so setBookId only matters for top-level comments.
 */
package com.rallatec.cartoon.mankan.module.book.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.CircleImageView
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView
import com.rallatec.cartoon.mankan.module.book.UpdateListener
import com.rallatec.cartoon.mankan.module.book.activity.CommentDetailActivity
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 漫画详情页的短评view
 */
class CommentsShortView : LinearLayout, View.OnClickListener {
    /**
     * Optional callback asked to reload data after a successful post; when it is null, no reload
     * happens.
     */
    internal var mListener: UpdateListener? = null
    /**
     * Backing list for the rows; only setComments replaces its contents, and processLike changes
     * its entries.
     */
    private val comments: MutableList<CommentBean> = ArrayList()
    /**
     * Book id used for top-level comments; it stays empty until setBookId is called.
     */
    private var bookId: String = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        // At inflation the list is normally still empty, so the empty-state text shows until
        // setComments supplies data.
        initView()
        // This button opens the input dialog with no reply target, so the post uses bookId.
        findViewById<SuperTextView>(R.id.btn_comment).setOnClickListener { popupInputWindow(null) }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : super(context, attr, 0)

    /**
     * Shows the list and the more-comments frame when comments holds any entry, otherwise shows
     * the empty text; only the non-empty branch builds rows.
     */
    private fun initView() {
        if (comments.isNotEmpty()) {
            DisplayUtils.visible(findViewById<LinearLayout>(R.id.list_container),
                    findViewById<FrameLayout>(R.id.more_comment))
            DisplayUtils.gone(findViewById<TextView>(R.id.empty_content))
            initComments()
        } else {
            DisplayUtils.gone(findViewById<LinearLayout>(R.id.list_container),
                    findViewById<FrameLayout>(R.id.more_comment))
            DisplayUtils.visible(findViewById<TextView>(R.id.empty_content))
        }
    }

    private fun initComments() {
        // Rows are rebuilt from scratch on each call, so the old views are removed first to keep
        // the list from duplicating.
        findViewById<LinearLayout>(R.id.list_container).removeAllViews()
        for (bean in comments) {
            val view = getItemView(bean)
            // Tapping a row opens the detail screen for that row's comment.
            view.setOnClickListener { CommentDetailActivity.actionStart(getActivity(), bean) }
            findViewById<LinearLayout>(R.id.list_container).addView(view)
        }
    }

    private fun getItemView(item: CommentBean): View {
        // The row is inflated with this view as parent but not attached, so its layout params
        // resolve while initComments adds it to the container.
        val view = LayoutInflater.from(context).inflate(R.layout.item_detail_comment_layout, this, false)

        val headerView = view.findViewById<CircleImageView>(R.id.header_img)
        GlideImageLoader.load(item.headimgurl, headerView)
        view.findViewById<TextView>(R.id.date).text = item.comment_time
        view.findViewById<TextView>(R.id.like).apply {
            text = item.comment_like_num
            // The like button shows as selected only when is_like equals the string "1".
            isSelected = "1" == item.is_like
            setOnClickListener { onLike(item) }
        }
        view.findViewById<TextView>(R.id.level_view).text = item.level_char

        view.findViewById<TextView>(R.id.reply).apply {
            text = item.comment_num
            setOnClickListener { popupInputWindow(item) }
        }

        view.findViewById<TextView>(R.id.info).text = item.comment_content
        view.findViewById<TextView>(R.id.name).text = item.nickname

        return view
    }

    private fun onLike(item: CommentBean) {
        // A comment that is already liked is not sent again, and errors from the request are
        // ignored, which leaves the row unchanged.
        if ("1" == item.is_like) {
            return
        }

        val params = CommentReqParams().apply {
            id = item.id
            book_id = item.book_id
        }
        UserUtils.sendLike(params, object : INetCommCallback<LikeBackBean> {
            override fun onResponse(likeBackBean: LikeBackBean) {
                processLike(likeBackBean)

            }

            override fun onError(code: Int, errDesc: String?) {

            }
        }, null)
    }

    private fun processLike(likeBackBean: LikeBackBean) {
        // Finds the liked comment by id; if nothing matches, the rows are still rebuilt.
        val first = comments.find { TextUtils.equals(likeBackBean.id, it.id) }
        if (first != null) {
            first.is_like = "1"
            if (!TextUtils.isEmpty(first.comment_like_num)) {
                // The count is stored as a string, so "7" becomes "8", while an empty count
                // becomes "1".
                first.comment_like_num = (first.comment_like_num.toInt() + 1).toString()
            } else {
                first.comment_like_num = "1"
            }
        }
        initComments()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    fun setComments(lists: List<CommentBean>) {
        comments.clear()
        comments.addAll(lists)
        initView()
    }

    fun setBookId(book_id: String) {
        bookId = book_id
    }

    fun setListener(listener: UpdateListener) {
        mListener = listener
    }


    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity, and returns
     * null when the chain ends without one.
     */
    internal fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * Like results posted on the default EventBus are handled on the main thread in the same way
     * as a direct response, so likes made elsewhere also update this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleLikeEvent(event: LikeBackBean) {
        processLike(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach means the bus delivers events only
        // while the view is in a window.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    private fun popupInputWindow(item: CommentBean?) {
        // A reply prefills the dialog with a reply prompt naming the comment's author, while a new
        // comment starts blank.
        val content = if (item != null) "回复${item.nickname}" else ""
        InputWindowDialog.show(getActivity(), content, object : InputWindowDialog.InputPopupCallback {
            override fun onPopupCallback(dialog: InputWindowDialog?, sequence: CharSequence) {
                // Nothing is sent unless the dialog is still showing.
                if (dialog != null && dialog.isShowing) {
                    val params = CommentReqParams().apply {
                        // A reply reuses the target comment's book id and sets parent_id to that
                        // comment's id; a top-level comment uses bookId and has no parent.
                        book_id = item?.book_id ?: bookId
                        comment_content = sequence.toString()
                        if (item != null) {
                            parent_id = item.id
                        }
                    }

                    UserUtils.sendCommentInfo(params, object : INetCommCallback<CommentBackBean> {
                        override fun onResponse(commentBackBean: CommentBackBean) {
                            // Stops here if the view's context no longer leads to an Activity.
                            if (getActivity() == null) {
                                return
                            }
                            ToastUtil.showMessage(Xutils.getContext(), "ヾ(^∀^)ﾉ 评论发表成功啦")
                            if (dialog != null && dialog.isShowing) {
                                // The input is cleared before the dialog closes, so the dialog
                                // does not keep the posted text.
                                dialog.mInput.setText("")
                                dialog.dismiss()
                            }

                            // 短评不足三条时刷新数据
                            if (comments.size < 3 && mListener != null) {
                                mListener?.updateData()
                            }

                        }

                        override fun onError(code: Int, errDesc: String) {
                            if (getActivity() == null) {
                                return
                            }
                            // For code 29998 the server's errDesc is shown as it is, and every
                            // other code shows the generic failure string.
                            if (code == 29998) {
                                ToastUtil.showMessage(Xutils.getContext(), errDesc)
                            } else {
                                ToastUtil.showMessage(Xutils.getContext(), context.getString(R.string.comment_failed))
                            }
                        }
                    }, null)
                }
            }
        })
    }

}
