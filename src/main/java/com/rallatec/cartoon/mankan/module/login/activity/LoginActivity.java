/*
 * Reads the phone login inputs and starts one of four logins (phone, QQ, WeChat, Weibo), or the
 * register and forgot-password screens. Results come back later over EventBus, not as return
 * values. The activity registers in onCreate and unregisters in onDestroy, and either subscriber
 * ends the screen with RESULT_OK. The static starters cover plain, new-task and for-result
 * launches from an activity or a fragment.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.PhoneLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.QQLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.SinaLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.WxLogin;
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录：手机号+密码，或QQ/微信/微博。登录成功后以RESULT_OK结束，返回则是RESULT_CANCELED。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText mPhone;
    EditText mPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("登录");
        setContentView(R.layout.activity_login);
        mPhone = (EditText) findViewById(R.id.phone);
        mPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        // Stays registered while other screens, such as register, are on top, so their results can
        // still close this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                doPhoneLogin();
                break;
            case R.id.forget_password:
                RegisterActivity.actionStart(this, RegisterActivity.TYPE_FORGET_PASSWORD);
                break;
            case R.id.register:
                RegisterActivity.actionStart(this, RegisterActivity.TYPE_NEW_USER);
                break;
            case R.id.qq:
                QQLogin.login(this);
                break;
            case R.id.wechat:
                WxLogin.login(this);
                break;
            case R.id.weibo:
                SinaLogin.login(this);
                break;
            default:
                break;
        }
    }

    private void doPhoneLogin() {
        // Both inputs are trimmed first, so input made only of spaces counts as empty.
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // The checks run in order: empty phone, empty password, then phone format. Only the first
        // failure shows a toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入手机号");
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, "请输入密码");
            return;
        } else if (!Utils.checkCellphone(phone)) {
            ToastUtil.showMessage(this, "请输入正确的手机号");
            return;
        }
        // Returns at once; the screen stays open until a BindEvent arrives.
        PhoneLogin.login(this, phone, password);
    }

    /**
     * Phone login and find-password end in a BindEvent of type "PHONE"; code 0 (failed) keeps the
     * screen open, PhoneLogin has shown its toast.
     * The visitor login that Xutils starts on resume posts code 1 without a type and must not close
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // Code 1 with loginType "PHONE" finishes the screen. Code 1 with an empty type, or any
        // other code, is ignored.
        if (event.code != 1 || TextUtils.isEmpty(event.loginType)) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * QQ/Weibo/WeChat (BindHelper.bind) and a new user's phone (RegisterActivity) bind to an
     * account whose id is then saved, so the login is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindInfo(BindInfo info) {
        // A failed bind leaves the screen open for another try.
        if (!info.result) {
            return;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so a destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause, both keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, for example when register
        // or a third-party login opens on top.
        Utils.hideSoftKeyboard(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public static void actionStart(Context context) {
        // No result reaches the caller through this starter.
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Started from outside an activity (the application context), hence the new task.
     */
    public static void actionStartForNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void actionStartForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void actionStartForResult(Fragment fragment, int requestCode) {
        // The result goes to the fragment's onActivityResult; getActivity() needs the fragment to
        // be attached.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), requestCode);
    }
}
