/*
 * Shows an invitation web page in a WebView inside a nested scroll view, with share buttons and a
 * free-book list beneath it. onCreate builds the page address from the base request parameters and
 * loads it, while the share info is fetched at the same time. The page load and the share response
 * can finish in either order, so both of them call showBottom. showBottom reveals the lower area
 * only once progress has reached 100, and the share views only once a share bean exists. A
 * clipboard listener is registered during web setup and removed in onDestroy.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.ClipboardManager.OnPrimaryClipChangedListener
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.OnClickListener
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.mob.MobSDK
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.constants.UrlConfig
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationBean
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationJsBrige
import com.rallatec.cartoon.mankan.module.personal.presenter.InvitePresenter
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.utils.ShareUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_invite_code.*

class InviteCodeActivity : BaseActivity(), OnClickListener, OnPrimaryClipChangedListener {
    // Sends the invite code, share info and free book list requests, built with the activity's
    // lifeCyclerSubject.
    val presenter: InvitePresenter = InvitePresenter(this.lifeCyclerSubject)

    // Used only as an argument to ShareUtils.share.
    val bookPresenter: BookPresenter = BookPresenter(this.lifeCyclerSubject)
    // Stays null until loadShareBean succeeds. While it is null, onClick refuses to share and
    // showBottom keeps the share views hidden.
    var shareBean: ShareBean? = null
    // Holds the last progress reported by InvitChromeClient. A value of 100 or more means the page
    // has finished loading, which is the gate checked in showBottom.
    var webViewProgress = 0
    // Base page address. onCreate replaces it with the version returned by Utils.linkUrl.
    var url = UrlConfig.APP_HOST + "d/task/invitation/h5"

    @SuppressLint("AddJavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        MobSDK.init(this, getString(R.string.mob_app_appkey), getString(R.string.mob_app_secret))
        // Page JavaScript can reach this object under the name "InvitationJsBrige". The object
        // holds a reference to this activity.
        web_view.addJavascriptInterface(InvitationJsBrige(this), "InvitationJsBrige")
        val webSettings: WebSettings = this.web_view.settings
        initWebSetting(webSettings)
        // The request parameters are serialized and then parsed back into a map, so that the
        // device and html keys can be added before the map goes to Utils.linkUrl.
        val requestParams = BaseRequestParams().toJsonStr()
        val paramsmap = JsonUtils.jsonStrToMap(requestParams)
        paramsmap["device"] = "android"
        paramsmap["html"] = "2"

        // Text button on the right of the title bar that opens MyInvitaionActivity.
        val button: TextView = TextView(this)
        button.setText("我的邀请")
        button.setTextColor(resources.getColor(R.color.pay_desc))
        this.titlebarView.rightContainer.addView(button)


        button.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                MyInvitaionActivity.actionStart(this@InviteCodeActivity)
            }

        })

        setTitle("邀请好友得奖励")

        url = Utils.linkUrl(url, paramsmap)

        // Set before the list is refreshed or made visible.
        this.free_book.noAD = true
        this.web_view.loadUrl(url)
        // Runs in parallel with the page load.
        loadShareBean()
        initView()
    }

    private fun initView() {
        this.qq.setOnClickListener(this)
        this.qq_circle.setOnClickListener(this)
        this.weibo.setOnClickListener(this)
        this.wechat_circle.setOnClickListener(this)
        this.wechat.setOnClickListener(this)
        // When the device is offline at creation, the page is swapped for an error text. The share
        // buttons are still wired.
        if (!NetUtils.isNetworkAvailable(this)) {
            tv_net_error.visibility = View.VISIBLE
            tv_net_error.text = "网络异常"
            web_view.visibility = View.GONE
        }
    }

    // Also registers the clipboard listener. onDestroy relies on this having run, because mManager
    // is lateinit and is only assigned in registerClipEvents.
    private fun initWebSetting(webSettings: WebSettings) {
        this.web_view.webChromeClient = InvitChromeClient()
        //设置支持JavaScript
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        //设置自动加载图片
        webSettings.loadsImagesAutomatically = true
        webSettings.setAppCacheEnabled(true)
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.textZoom = 100
        if (!NetUtils.isNetworkAvailable(activity)) {
            // When offline, the cached copy is used where one exists.
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        this.registerClipEvents()
    }

    inner class InvitChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Log.i("test", "progress " + newProgress);
            webViewProgress = newProgress
            // After web_view.reload() in invitation, progress climbs again. A second value of 100
            // therefore loads the free book list again.
            if (newProgress >= 100) {
                showBottom()
                loadFreeBookList()
            }
        }

        /**
         * Confirms each JS alert at once and returns true, so the WebView shows no dialog.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            result?.confirm()
            return true
        }
    }

    // One shared ShareBean gets its platform overwritten per button before it is handed to
    // ShareUtils, so the platform always matches the last tapped button.
    override fun onClick(v: View?) {
        if (shareBean == null) {
            ToastUtil.showMessage(R.string.load_share_info_failed)
            return
        }
        when (v?.id) {
            com.rallatec.cartoon.mankan.R.id.wechat -> {
                shareBean?.platform = Wechat.NAME
                ShareUtils.share(this, shareBean, bookPresenter)
            }
            com.rallatec.cartoon.mankan.R.id.wechat_circle -> {
                shareBean?.platform = WechatMoments.NAME
                ShareUtils.share(this, shareBean, bookPresenter)
            }
            com.rallatec.cartoon.mankan.R.id.qq -> {
                shareBean?.platform = QQ.NAME
                ShareUtils.share(this, shareBean, bookPresenter)
            }
            com.rallatec.cartoon.mankan.R.id.qq_circle -> {
                shareBean?.platform = QZone.NAME
                ShareUtils.share(this, shareBean, bookPresenter)
            }
            com.rallatec.cartoon.mankan.R.id.weibo -> {
                shareBean?.platform = SinaWeibo.NAME
                ShareUtils.share(this, shareBean, bookPresenter)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Utils.hideSoftKeyboard(this)
    }

    // Jumps to the top and then smooth-scrolls by the web view's bottom edge. With a bottom of
    // 3000 px, the view ends at 3000.
    fun goinvitation() {
        val b = this.web_view.bottom
        this.nested_scrollview.scrollY = 0
        this.nested_scrollview.smoothScrollBy(0, b)
    }

    fun scroll() {
        // Two thirds of the bottom edge: a bottom of 3000 px gives a scroll target of 2000.
        val b = this.web_view.bottom * 2 / 3

        this.nested_scrollview.scrollY = 0
        this.nested_scrollview.smoothScrollTo(0, b)
    }

    fun invitation(userId: String, code: String, myCode: String) {
        // A code equal to the user's own code is rejected locally and never sent. On success the
        // page is reloaded so it reflects the new code, and errors show the server's message.
        if (TextUtils.equals(code, myCode)) {
            ToastUtil.showMessage("自己不可以邀请自己哦")
            return
        }
        presenter.addInviteCode(code, object : BaseObserver<String>() {
            override fun onResponse(tBaseResult: BaseResult<String>?, o: String?, disposable: Disposable?) {
                web_view.reload()
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                ToastUtil.showMessage(errDesc)
            }

        })
    }

    fun loadFreeBookList() {
        // A null value counts as failure. A non-null value refreshes free_book and calls
        // showBottom, which shows the list only if the page has already finished.
        presenter.loadFreebookList(object : Observer<RecommondBean> {
            override fun onNext(value: RecommondBean?) {
                var suc = false
                if (value != null) {
                    this@InviteCodeActivity.free_book.refresh(value, null)
                    showBottom()
                    suc = true
                }
                if (!suc) {
                    ToastUtil.showMessage(R.string.load_free_book_failed)
                }
            }

            override fun onError(t: Throwable?) {
                t?.printStackTrace()
                ToastUtil.showMessage(R.string.load_free_book_failed)
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable?) {
            }

        })
    }


    private fun loadShareBean() {

        // Copies the share fields of InvitationBean into a ShareBean. If either the response or
        // its share part is missing, shareBean stays null.
        presenter.getShareBean(object : BaseObserver<InvitationBean>() {
            override fun onResponse(tBaseResult: BaseResult<InvitationBean>?, invite: InvitationBean?, disposable: Disposable?) {
                val info = invite?.share

                this@InviteCodeActivity.shareBean = if (invite == null || info == null) null else ShareBean().apply {
                    logo = info.logo
                    text = info.content
                    title = info.title
                    // The same info.url is used for both title_url and url.
                    title_url = info.url
                    url = info.url
                    img_url = info.image_url
                }

                if (shareBean != null) {
                    showBottom()
                } else {
                    ToastUtil.showMessage(R.string.load_share_info_failed)
                }
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                ToastUtil.showMessage(R.string.load_share_info_failed)
            }

        })
    }

    // Stops the page, disables JS, clears history, removes child views and destroys the WebView,
    // then removes the clipboard listener.
    override fun onDestroy() {
        super.onDestroy()
        this.web_view.stopLoading()
        this.web_view.settings.javaScriptEnabled = false
        this.web_view.clearHistory()
        this.web_view.removeAllViews()
        this.web_view.destroy()
        this.unregisterClipEvents()
    }

    // Does nothing below 100 progress. At 100 with no share bean, only free_book appears, and
    // free_book appears whether or not its list has loaded.
    fun showBottom() {
        if (webViewProgress >= 100) {
            if (shareBean != null) {
                share_container.visibility = View.VISIBLE
                share_title_view.visibility = View.VISIBLE
            }
            this.free_book.visibility = View.VISIBLE
        }
    }

    // Assigned in registerClipEvents, which runs from initWebSetting.
    private lateinit var mManager: ClipboardManager

    private fun registerClipEvents() {
        mManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mManager.addPrimaryClipChangedListener(this)
    }

    private fun unregisterClipEvents() {
        mManager.removePrimaryClipChangedListener(this)
    }

    override fun onPrimaryClipChanged() {
        // Runs for every primary clip change while registered. The toast appears only when the
        // first item carries text.
        if (mManager.hasPrimaryClip() && mManager.primaryClip?.itemCount!! > 0) {
            val addedText: CharSequence? = mManager.primaryClip?.getItemAt(0)?.text
            if (addedText != null) {
                ToastUtil.showStaticToastMsg("复制成功")
            }
        }
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, InviteCodeActivity::class.java))
        }
    }
}
