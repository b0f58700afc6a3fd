/*
 * Drives QQ sign-in through a short-lived Activity. The static login checks that the QQ app is
 * installed, ignores calls within 500 ms of the last accepted one, and starts this activity.
 * onCreate starts the Tencent SDK login, whose result is routed back through onActivityResult to
 * QQLoginListener. That listener stores openid and token in the SDK, then QQUserInfoListener saves
 * nickname and avatar to the config preferences and hands openid, token and type QQ to
 * BindHelper.bind. Each completion, error or cancel finishes the activity, as does any BindEvent.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录
 */

public class QQLogin extends Activity {

    /**
     * SDK instance created in onCreate from the app id resource; it holds the openid and token
     * after login.
     */
    Tencent mTencent;
    /**
     * Kept in a field because onActivityResult must pass the same listener back to the SDK.
     */
    QQLoginListener mQQLoginListener;
    /**
     * Static so the debounce spans separate activity instances.
     */
    private static long sClickTime;
    LoadingDialog mLoadingDialog;

    public static void login(Context context) {
        if (!isQQClientAvailable(context)) {
            ToastUtil.showMessage(context, "请安装腾讯QQ客户端");
            return;
        }
        // A call less than 500 ms after the last accepted one is dropped; calls at 0 and 300 ms
        // start the activity once.
        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        }
        sClickTime = System.currentTimeMillis();
        context.startActivity(new Intent(context, QQLogin.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        mTencent = Tencent.createInstance(QQLogin.this.getString(R.string.qq_app_id), QQLogin.this);
        mLoadingDialog.show();
        // Requests the get_simple_userinfo scope; the listener is also stored for
        // onActivityResult.
        mTencent.login(QQLogin.this, "get_simple_userinfo", mQQLoginListener = new QQLoginListener());
        // Registered after login starts; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Priority 100 runs this handler ahead of lower-priority BindEvent subscribers; any event,
     * success or failure, closes the dialog and the activity.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        mLoadingDialog.dismiss();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This call is how the SDK delivers the login result to mQQLoginListener.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
    }


    /**
     * 获取QQ用户信息
     */
    private void getQQUserInfo() {
        // Finishes instead when the token set by initOpenidAndToken did not give a valid session.
        if (null != mTencent && mTencent.isSessionValid()) {
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(new QQUserInfoListener());
        } else {
            finish();
        }
    }

    class QQUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            // An empty JSON object is treated as a failed lookup and ends the activity.
            if (null != response && response.length() == 0) {
                finish();
                return;
            }
            // Prefers the figureurl_qq_2 avatar and falls back to figureurl_2 when it is empty.
            String imageUrl = response.optString("figureurl_qq_2");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = response.optString("figureurl_2");
            }
            String nickname = response.optString("nickname");

            Log.i("wcy", "imageUrl:" + imageUrl + ",nickname:" + nickname);

            StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", nickname);
            StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", imageUrl);

            BindRequestParams bindRequestParams = new BindRequestParams();
            bindRequestParams.openid = mTencent.getOpenId();
            bindRequestParams.access_token = mTencent.getAccessToken();
            bindRequestParams.type = "QQ";
            bindRequestParams.login_type = 3;
            // The bind request runs on BindHelper's own observer, so finishing right after does
            // not stop it.
            BindHelper.bind(bindRequestParams);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            finish();
            ToastUtil.showMessage(QQLogin.this, "uiError" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            // An empty response carries no credentials, so the activity just finishes.
            if (null != response && response.length() == 0) {
                Log.i("wcy", "QQ loginByThird failed");
                finish();
                return;
            }
            initOpenidAndToken(response);
            getQQUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("wcy", "QQ loginByThird failed,code:" + uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }


        /**
         * If openid, access_token or expires_in is missing, the JSONException is printed and
         * nothing is set, since all three are read before either setter, leaving the session
         * invalid for getQQUserInfo.
         */
        private void initOpenidAndToken(JSONObject response) {
            try {

                String openId = response.getString("openid");
                String accessToken = response.getString("access_token");
                String expires = response.getString("expires_in");
                mTencent.setAccessToken(accessToken, expires);
                mTencent.setOpenId(openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 判断qq是否可用
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans all installed packages for the QQ mobile package name; a null list counts as not
        // installed.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in onResume and onPause so each visible span is counted.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


}
