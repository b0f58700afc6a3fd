/*
 * Shows which of four sign-in methods (phone, WeChat, QQ and Weibo) are bound to the account, and
 * starts binding for those that are not. onCreate decodes the is_bind bit mask into four flags,
 * then initView styles each row and sets its click handler from them. Third-party binding goes
 * through SinaLogin, WxLogin and QQLogin. Results arrive as BindInfo events on EventBus, which
 * this activity listens to between onCreate and onDestroy, and each successful event sets a flag
 * and reruns initView.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity
import com.rallatec.cartoon.mankan.module.login.activity.ValidatePhoneActivity
import com.rallatec.cartoon.mankan.module.login.thirdlogin.QQLogin
import com.rallatec.cartoon.mankan.module.login.thirdlogin.SinaLogin
import com.rallatec.cartoon.mankan.module.login.thirdlogin.WxLogin
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindAccountActivity : BaseActivity() {

    /**
     * Bound state per method, decoded from is_bind and later set by handleBindEvent; initView
     * reads them on every run.
     */
    var phone:Boolean = false
    var qq:Boolean = false
    var weibo:Boolean = false
    var wechat:Boolean = false

    companion object {
        @JvmStatic
        fun actionStart(context: Context, userId: String, isBind:Int) {
            val intent = Intent(context, BindAccountActivity::class.java)
            intent.putExtra("user", userId)
            intent.putExtra("is_bind", isBind)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_account)
        // Subscribes handleBindEvent to BindInfo events; onDestroy unregisters so the bus stops
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this)

        val isBind:Int = intent?.getIntExtra("is_bind", 0) ?: 0
        findViewById<TextView>(R.id.userId).text = intent?.getStringExtra("user")

        // Bit 0 is phone, bit 1 WeChat, bit 2 QQ and bit 3 Weibo; for example is_bind 5 (binary
        // 0101) gives phone and QQ bound, WeChat and Weibo not.
        phone = (isBind and 0x01) == 1
        wechat = ((isBind shr 1) and 0x01) == 1
        qq = ((isBind shr 2) and 0x01) == 1
        weibo = ((isBind shr 3) and 0x01) == 1

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        val bindedColor = resources.getColor(R.color.bind_phone_des_grey)
        val bindColor = resources.getColor(R.color.bind_phone_des_red)

        // An unbound row keeps its text, takes bindColor and shows the expand icon; a bound row
        // hides the icon and switches to the bound string in bindedColor. The Weibo, WeChat and QQ
        // rows below repeat this pattern.
        if (!phone) {
            findViewById<TextView>(R.id.txt_phone).setTextColor(bindColor)
            findViewById<ImageView>(R.id.ic_expand_phone).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ic_expand_phone).visibility = View.GONE
            findViewById<TextView>(R.id.txt_phone).setText(R.string.bind_account_binded)
            findViewById<TextView>(R.id.txt_phone).setTextColor(bindedColor)
        }
        // The flag is read at click time, and each rerun of initView replaces this listener with a
        // new one.
        findViewById<LinearLayout>(R.id.bind_phone).setOnClickListener {
            if (!phone) {
                RegisterActivity.actionStart(this@BindAccountActivity, 0)
            } else {
                // 已绑定：先验证原手机号再换绑
                UserUtils.getUserInfo(intent?.getStringExtra("user"), object : INetCommCallback<UserBean> {
                    override fun onResponse(result: UserBean?) {
                        // A null result opens nothing; a null phone becomes an empty string, which
                        // ValidatePhoneActivity.actionStart rejects with a toast.
                        result?.let { ValidatePhoneActivity.actionStart(this@BindAccountActivity, it.phone ?: "") }
                    }

                    override fun onError(code: Int, msg: String?) {
                    }
                }, lifeCyclerSubject)
            }
        }

        if (!weibo) {
            findViewById<TextView>(R.id.txt_weibo).setTextColor(bindColor)
            findViewById<ImageView>(R.id.ic_expand_weibo).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ic_expand_weibo).visibility = View.GONE
            findViewById<TextView>(R.id.txt_weibo).setText(R.string.bind_account_binded)
            findViewById<TextView>(R.id.txt_weibo).setTextColor(bindedColor)
        }
        findViewById<LinearLayout>(R.id.bind_weibo).setOnClickListener {
            // Clicking a bound third-party row does nothing; only unbound rows start that
            // platform's login.
            if (!weibo) {
                SinaLogin.login(this@BindAccountActivity)
            }
        }

        if (!wechat) {
            findViewById<TextView>(R.id.txt_wechat).setTextColor(bindColor)
            findViewById<ImageView>(R.id.ic_expand_wechat).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ic_expand_wechat).visibility = View.GONE
            findViewById<TextView>(R.id.txt_wechat).setText(R.string.bind_account_binded)
            findViewById<TextView>(R.id.txt_wechat).setTextColor(bindedColor)
        }
        findViewById<LinearLayout>(R.id.bind_wechat).setOnClickListener {
            if (!wechat) {
                WxLogin.login(this@BindAccountActivity)
            }
        }

        if (!qq) {
            findViewById<TextView>(R.id.txt_qq).setTextColor(bindColor)
            findViewById<ImageView>(R.id.ic_expand_qq).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ic_expand_qq).visibility = View.GONE
            findViewById<TextView>(R.id.txt_qq).setText(R.string.bind_account_binded)
            findViewById<TextView>(R.id.txt_qq).setTextColor(bindedColor)
        }
        findViewById<LinearLayout>(R.id.bind_qq).setOnClickListener {
            if (!qq) {
                QQLogin.login(this@BindAccountActivity)
            }
        }
    }

    /**
     * Runs on the main thread because initView updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBindEvent(event: BindInfo) {
        // Failed binds are ignored, so these flags only ever change from false to true here.
        if (!event.result) return
        // Types 1, 2, 4 and 8 are the same bit values onCreate reads for phone, WeChat, QQ and
        // Weibo; any other type changes no flag but still reruns initView.
        when(event.type) {
            1 -> {
                phone = event.result
            }
            2 -> {
                wechat = event.result
            }
            4 -> {
                qq = event.result
            }
            8 -> {
                weibo = event.result
            }
        }
        initView()
    }
}
