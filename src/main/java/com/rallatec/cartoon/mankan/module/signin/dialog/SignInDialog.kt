/*
 * Shows a daily sign-in dialog with a reward message and, after a successful sign-in, flips a
 * two-sided card to reveal a recommended book. Creating the dialog binds its views, sets the
 * message, wires the buttons and requests the recommendation. When that request returns a book
 * with a cover, it sets mIsCommendBook and prepares the flip animators. The sign-in result then
 * either flips the card or closes the dialog, depending on that flag. The companion show method
 * refuses finishing activities and taps less than 500 ms apart.
 */
package com.rallatec.cartoon.mankan.module.signin.dialog

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.common.view.LoadingDialog
import com.rallatec.cartoon.mankan.module.ad.AdUtils
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The context must be an Activity, because init casts it and keeps it in mActivity for loaders,
 * animators and navigation.
 */
class SignInDialog(context: Context, private var diamond: Int, val presenter: PunchInPresenter)
    : Dialog(context, R.style.dialog_style), View.OnClickListener {
    private lateinit var mTitle: TextView
    private lateinit var mSignInTxt: TextView
    private lateinit var mCover: ImageView
    private lateinit var mCollectBook: ImageView
    private lateinit var mBack: CardView
    private lateinit var mFront: CardView
    private lateinit var mFrontAd: FrameLayout
    private lateinit var mBackAd: FrameLayout
    /**
     * Value of is_collection that marks the book as not yet on the shelf; it is compared by string
     * equality.
     */
    private val IS_NOT_COLLECTION = "0"
    /**
     * Starts true and is cleared by the first flip, so the card flips at most once per dialog.
     */
    private var mIsShowBack = true
    private var mRightOutSet: AnimatorSet? = null
    private var mLeftInSet: AnimatorSet? = null

    /**
     * Holds an empty BookInfo until a recommendation arrives, which is why the read and collect
     * handlers check book_id first.
     */
    private var mBookInfo: BookInfo = BookInfo()
    /**
     * Set only when a recommended book with a non-empty logo has been loaded; sign-in success
     * flips the card only when it is true, otherwise it dismisses.
     */
    private var mIsCommendBook: Boolean = false
    private var mIsCollect: Boolean = false
    internal lateinit var mActivity: Activity
    private lateinit var mLoadingDialog: LoadingDialog

    init {
        init(context)
    }

    private fun init(context: Context) {
        mActivity = context as Activity
        setContentView(R.layout.dialog_sign_in)

        mSignInTxt = findViewById(R.id.sign_in_txt)
        mCover = findViewById(com.rallatec.cartoon.mankan.R.id.cover)
        mTitle = findViewById(com.rallatec.cartoon.mankan.R.id.book_title)
        mCollectBook = findViewById(R.id.collect_book)
        mBack = findViewById(R.id.back)
        mFront = findViewById(R.id.front)
        mFrontAd = findViewById(R.id.front_ad)
        mBackAd = findViewById(R.id.back_ad)
        // With diamond 0 the plain card text is used; with diamond 5 the coin text is formatted
        // with 5.
        val signInTxt = if (diamond == 0) {
            context.resources.getString(R.string.sign_in_card_txt)
        } else {
            val s = context.resources.getString(R.string.sign_in_coin_txt)
            String.format(s, diamond)
        }
        mSignInTxt.text = signInTxt
        setOnClickListener(R.id.sign_in_btn, R.id.go_read_btn, R.id.collect_book)
        // 获取每日推荐
        getEveryDayCommend()
    }

    private fun setOnClickListener(vararg ids: Int) {
        for (id in ids) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sign_in_btn -> {// 签到
                val signInBtn: TextView = findViewById(R.id.sign_in_btn)
                // Disabling the button stops repeat sign-in requests while one is pending; nothing
                // here enables it again.
                signInBtn.isEnabled = false
                // mLoadingDialog is assigned here before any callback can read it, so both onNext
                // and onError can dismiss it.
                mLoadingDialog = LoadingDialog(mActivity, "正在加载中")
                mLoadingDialog.show()
                presenter.signIn(object : Observer<BaseResult<String>> {
                    override fun onNext(t: BaseResult<String>?) {
                        val status = t?.result?.status
                        // If the result or its status is null, the dialog neither flips nor
                        // closes; only the loading dialog is dismissed.
                        if (status != null) {
                            if (status.code == 0) {
                                // 签到成功，翻转卡片
                                if (mIsCommendBook) {
                                    flipCard()
                                } else {
                                    dismiss()
                                }
                            } else {
                                // 签到失败
                                dismiss()
                            }
                        }
                        mLoadingDialog.dismiss()
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        // The sign-in dialog stays open after an error, with its button still
                        // disabled.
                        mLoadingDialog.dismiss()
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable?) {}

                })
            }
            R.id.go_read_btn -> { // 继续阅读
                // An empty book_id means no recommendation was loaded, so the dialog just closes
                // without opening the reader.
                if (!TextUtils.isEmpty(mBookInfo.book_id)) {
                    CartoonReaderActivity.actionStart(mActivity, mBookInfo.book_id)
                }
                dismiss()
            }
            R.id.collect_book -> { // 加入收藏
                if (!TextUtils.isEmpty(mBookInfo.book_id)) {
                    // A fresh PublishSubject is passed on each tap; any failure reported through
                    // onError is ignored below.
                    BookUtils.addToShelf(mBookInfo.book_id, PublishSubject.create(), object : INetCommCallback<BookInfo> {
                        override fun onResponse(t: BookInfo?) {
                            // Once the book is added, the collect button is hidden, so the icon
                            // change and the mIsCollect toggle that follow are not seen.
                            mCollectBook.visibility = View.GONE
                            ToastUtil.showMessage(Xutils.getContext(), "收藏成功了哦")
                            mCollectBook.setImageResource(R.mipmap.ic_home_collect_yes)
                            mIsCollect = !mIsCollect
                        }

                        override fun onError(code: Int, errDesc: String?) {}

                    })
                }
            }
        }
    }

    /**
     * 每日推荐
     */
    private fun getEveryDayCommend() {
        presenter.getEveryDayCommend(object : BaseObserver<List<BookInfo>>() {
            override fun onResponse(t: BaseResult<List<BookInfo>>?, baseResultBean: List<BookInfo>?, disposable: Disposable?) {
                if (!Utils.isEmptyList(baseResultBean)) {
                    // Only the first book of a non-empty list is used.
                    mBookInfo = baseResultBean!![0]
                    // The cover, title and flip setup happen only when logo is non-empty; without
                    // a logo the flag stays false and a successful sign-in simply dismisses.
                    if (!TextUtils.isEmpty(mBookInfo.logo)) {
                        GlideImageLoader.load(mBookInfo.logo, mCover)
                        mTitle.text = mBookInfo.book_title
                        mIsCommendBook = true
                        setCameraDistance()
                        setAnimators()
                    }

                    if (!TextUtils.isEmpty(mBookInfo.is_collection)) {
                        // Only "0" shows the collect button with the empty icon; any other
                        // non-empty value marks the book collected and leaves the button as the
                        // layout defines it.
                        mIsCollect = if (TextUtils.equals(mBookInfo.is_collection, IS_NOT_COLLECTION)) {
                            mCollectBook.setImageResource(R.mipmap.ic_home_collect)
                            mCollectBook.visibility = View.VISIBLE
                            false
                        } else {
                            true
                        }
                    }
                }
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                // Clearing the flag makes a later successful sign-in dismiss instead of flipping.
                mIsCommendBook = false
            }
        })
    }

    @SuppressLint("ResourceType")
    private fun setAnimators() {
        // The animators are loaded here without targets; flipCard assigns the front and back cards
        // just before starting them.
        mRightOutSet = AnimatorInflater.loadAnimator(mActivity, R.anim.card_flip_anim_out) as AnimatorSet
        mLeftInSet = AnimatorInflater.loadAnimator(mActivity, R.anim.card_filp_anim_in) as AnimatorSet
        mRightOutSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // When the front card finishes rotating out, an ad is loaded into the back card's
                // container and the front is hidden.
                AdUtils.fetchAdUtil(mActivity, mBackAd, null, 28, 1, 0, null)
                mFront.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * 翻转卡片
     */
    private fun flipCard() {
        // The check blocks a second flip even if sign-in succeeds again.
        if (mIsShowBack) {
            mBack.visibility = View.VISIBLE
            // The front rotates out and the back rotates in, both started at the same time; the
            // back is made visible first so the incoming rotation can be seen.
            mRightOutSet?.setTarget(mFront)
            mLeftInSet?.setTarget(mBack)
            mRightOutSet?.start();
            mLeftInSet?.start();
            mIsShowBack = false
        }
    }

    /**
     * 设置镜头距离
     */
    private fun setCameraDistance() {
        // The distance scales with screen density, so a density of 2.0 gives 36000, keeping the 3D
        // flip's perspective similar across screens.
        val scale = mActivity.resources.displayMetrics.density * 18000
        mBack.cameraDistance = scale
        mFront.cameraDistance = scale
    }

    override fun dismiss() {
        // While the activity is finishing, dismissal is skipped; every close path in this class,
        // including late network callbacks, goes through this check.
        if (!mActivity.isFinishing) {
            super.dismiss()
        }
    }

    companion object {
        /**
         * Shared by all dialogs in the process, so the debounce spans different activities too.
         */
        private var sClickTime: Long = 0 // 上次点击的时间

        fun show(activity: Activity?, diamond: Int, presenter: PunchInPresenter): SignInDialog? {
            if (activity == null || activity.isFinishing) {
                return null
            }

            val curTime = System.currentTimeMillis()
            // A second call 300 ms after the last accepted one returns null; a call 600 ms after
            // it is allowed.
            if (curTime - sClickTime < 500) {
                return null
            }

            sClickTime = curTime
            // Callers must handle the null returned by either guard above.
            val dialog = SignInDialog(activity, diamond, presenter)
            dialog.show()
            return dialog
        }
    }

}
