/*
 * Lets a user confirm the phone number already bound to the account before rebinding it.
 * actionStart and onCreate both reject a number that is empty or not exactly 11 characters. The
 * screen then shows the bound number masked, and the commit button requires the typed number to
 * match it before validatePhone sends number and password through LoginPresenter. A successful
 * response closes this screen and opens RegisterActivity.
 */
package com.rallatec.cartoon.mankan.module.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView
import com.rallatec.cartoon.mankan.module.login.presenter.LoginPresenter
import io.reactivex.disposables.Disposable

class ValidatePhoneActivity : BaseActivity() {

    companion object {
        fun actionStart(context: Context, phone: String) {
            // Checked here so a malformed number never starts the activity; onCreate repeats the
            // check for intents built without this method.
            if (TextUtils.isEmpty(phone) || phone.length != 11) {
                ToastUtil.showMessage("电话格式不正确")
                return
            }
            val intent = Intent(context, ValidatePhoneActivity::class.java)
            intent.putExtra("phone", phone)
            context.startActivity(intent)
        }
    }

    var phone: String? = null
    val presenter = LoginPresenter(lifeCyclerSubject)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_phone)
        phone = intent?.getStringExtra("phone")
        // TextUtils.isEmpty is true for null, so the || short-circuits before phone!! could throw.
        if (TextUtils.isEmpty(phone) || phone!!.length != 11) {
            ToastUtil.showMessage("电话格式不正确")
            finish()
            return
        }
        // Replaces characters 3 to 6 because the end index 7 is exclusive, so 12345678901 shows as
        // 123****8901.
        findViewById<TextView>(R.id.old_phone_view).text = "已绑定手机号:${phone?.replaceRange(3, 7, "****")}"

        findViewById<SuperTextView>(R.id.btn_commit).setOnClickListener {
            val phoneInput = findViewById<EditText>(R.id.phoneInput).text.toString()
            if (TextUtils.isEmpty(phoneInput) || phoneInput.length != 11) {
                ToastUtil.showMessage("电话格式不正确")
                return@setOnClickListener
            }
            // The typed number must equal the bound one exactly; a different but well-formed
            // number is stopped here and never sent.
            if (!TextUtils.equals(phone, phoneInput)) {
                ToastUtil.showMessage("输入手机号有误，不是原绑定手机号哦")
                return@setOnClickListener
            }
            val password = findViewById<EditText>(R.id.password).text.toString()
            validatePhone(phoneInput, password)
        }
    }

    private fun validatePhone(phone: String, psd: String) {
        val baseParam = BaseRequestParams()
        // Starts from the common request fields serialized by BaseRequestParams, then adds phone
        // and password; put replaces any common key with the same name.
        val map = JsonUtils.jsonStrToMap(baseParam.toJsonStr()).apply {
            put("phone", phone)
            put("password", psd)
        }
        presenter.validatePhonePsd(map, object : BaseObserver<String>() {
            override fun onResponse(tBaseResult: BaseResult<String>?, t: String?, disposable: Disposable?) {
                // finish removes this screen first, so leaving RegisterActivity returns to
                // whatever opened this one.
                finish()
                RegisterActivity.actionStart(this@ValidatePhoneActivity, 0)
            }

            override fun onError(code: Int, errDesc: String?) {
                super.onError(code, errDesc)
                ToastUtil.showMessage("验证失败$errDesc")
            }
        })
    }
}
