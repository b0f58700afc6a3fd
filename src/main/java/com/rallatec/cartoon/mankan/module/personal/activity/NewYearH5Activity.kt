/*
 * Shows a web page in a titled screen with a share button, and links that page to share and
 * payment results arriving over EventBus. Tapping share fetches share content from the server and
 * opens ShareDialog with it. A ShareEvent with code 0 then posts an addLuck request and reloads
 * the page. A PayActionEvent is stored and clears needRefresh, so the next onResume passes the
 * result to the page's paySuc script instead of reloading. The script's callback restores
 * needRefresh and drops the stored event.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent
import com.rallatec.cartoon.mankan.module.personal.bean.LuckBean
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterService
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewYearH5Activity : CommonH5Activity() {
    /**
     * Created on the first share tap; notifyShareSuccess uses it without checking, so a share tap
     * must come before any share success.
     */
    lateinit var apiService: PersonCenterService
    var payActionEvent: PayActionEvent? = null
    /**
     * Gets a single 0 and then completes in onDestroy; nothing else in this class emits on it.
     */
    val subject = PublishSubject.create<Int>()
    /**
     * True means onResume reloads the page; it stays false while a payment result waits to be
     * delivered.
     */
    var needRefresh = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        val rightView = titlebarView.rightContainer as FrameLayout
        // Falls back to the default text when the launching intent carries no title extra.
        titlebarView.mMiddText.text = intent?.getStringExtra("title") ?: "活动"
        val shareView = ImageView(this)
        shareView.setImageResource(R.mipmap.ic_share_click)
        rightView.addView(shareView)

        shareView.setOnClickListener {
            loadShareContent()
        }
        titlebarView.leftContainer.setOnClickListener { finish() }


    }

    /**
     * Builds the fragment arguments from the parent's fields; the page URL goes under the
     * "img_url" key.
     */
    override fun showH5Fragment() {
        val h5Fragment = provideH5Fragment()
        val args = Bundle()
        args.putString("img_url", mUrl)
        args.putBoolean("is_show_loading", isShowLoading)
        args.putBundle("extend", mExtendParams)
        args.putBoolean("needinjectjs", mNeedInjectJs)
        args.putBoolean("is_lazy", true)
        h5Fragment.arguments = args
        showFragment(h5Fragment, "new year")
        // onResume, notifyShareSuccess and notifyPaySuccess all read mFragment, so it must be set
        // here.
        mFragment = h5Fragment
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShareEvent(shareEvent: ShareEvent) {
        // Only code 0 counts as a completed share; other codes are ignored.
        if (shareEvent.code == 0) {
            notifyShareSuccess()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePayActionEvent(payActionEvent: PayActionEvent) {
        // Clearing the flag and keeping the event makes the next onResume deliver the result
        // rather than reload the page.
        this.needRefresh = false
        this.payActionEvent = payActionEvent
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Sends one last value before completing, so any subscriber gets a final signal when the
        // screen is destroyed.
        subject.onNext(0)
        subject.onComplete()
    }

    override fun onResume() {
        super.onResume()
        // Exactly one path runs while an event is pending: reload when the flag is set, otherwise
        // hand the stored payment result to the page.
        if (needRefresh) {
            mFragment.onRefresh()
        }
        // Copied to a local so the null check holds for the mutable property.
        val tempEvent = payActionEvent
        if (!needRefresh && tempEvent != null) {
            notifyPaySuccess(tempEvent)
        }
    }

    private fun loadShareContent() {

        if (!this::apiService.isInitialized) {
            apiService = RetrofitHelper().retrofit.create(PersonCenterService::class.java)
        }
        val bean = BaseRequestParams()
        // The request body is the base request params, turned into JSON and then into a map.
        apiService.getNewYearShare(JsonUtils.jsonStrToMap(bean.toJsonStr()))
            .compose(asyncRequest())
            .subscribe(object : Observer<BaseResult<ShareBean>> {

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                override fun onNext(t: BaseResult<ShareBean>?) {
                    Log.i("test", "getShareContent result ${t?.result?.status?.code}:  ${t?.result?.status?.msg} ")
                    // The dialog opens only when the response carries data; errors are only
                    // printed.
                    t?.result?.data?.let {
                        ShareDialog.show(
                            this@NewYearH5Activity,
                            it
                        )
                    }

                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable?) {
                }
            })


    }

    private fun notifyShareSuccess() {
        val map = JsonUtils.jsonStrToMap(BaseRequestParams().toJsonStr())
        // Adds type "2" to the base params.
        map["type"] = "2"
        apiService.addLuck(map)
            .compose(asyncRequest())
            .subscribe(object : Observer<BaseResult<LuckBean>> {
                override fun onNext(t: BaseResult<LuckBean>?) {
                    Log.i("test", "add luck result ${t?.result?.status?.code}:  ${t?.result?.status?.msg} ")
                    // Reloads the page only when the response has data.
                    t?.result?.data?.let {
                        mFragment.onRefresh()
                    }


                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable?) {
                }
            })
    }

    /**
     * For example, a successful event runs javascript:paySuc("<pay_success text>",true), and a
     * failed one passes the pay_fail_newyear text with false.
     */
    fun notifyPaySuccess(paySuccessEvent: PayActionEvent) {
        val fragment = mFragment
        val webView = fragment.webview
        webView.loadUrl("javascript:")
        val jsCode = StringBuilder()
        val default = if (paySuccessEvent.isSuccess) {
            webView.context.getString(R.string.pay_success)
        } else {
            webView.context.getString(R.string.pay_fail_newyear)
        }

        jsCode.append("javascript:").append("paySuc(")
            .append("\"").append(default)
            .append("\"").append(",")
            .append(paySuccessEvent.isSuccess)
            .append(")")

        // The state is reset only in this callback, so if onResume runs before it fires, paySuc is
        // called again.
        webView.evaluateJavascript(jsCode.toString(), ValueCallback<String> {
            Log.i("test", "call JS paySuc success")
            needRefresh = true
            payActionEvent = null
        })
    }

    companion object {
        fun actionStart(
            context: Context,
            url: String,
            needInjectJs: Boolean,
            title: String?
        ) {
            val intent = Intent(context, NewYearH5Activity::class.java)
            intent.putExtra("url", url)
            // Leaves out the title extra when it is null, so onCreate shows the default title.
            title?.let { intent.putExtra("title", it) }
            intent.putExtra("needinjectjs", needInjectJs)
            context.startActivity(intent)
        }
    }

    /**
     * Closes the screen directly, without passing through any back handling in the parent classes.
     */
    override fun onBackPressed() {
        finish()
    }


}
