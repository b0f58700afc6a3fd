/*
 * Runs a Weibo sign-in as a short-lived activity with no layout of its own. login() drops repeated
 * taps and starts it; onCreate installs the SDK, shows a loading dialog, registers with EventBus
 * and starts SSO authorization. The SDK result arrives through onActivityResult into the
 * SsoHandler, which calls SelfWbAuthListener. A valid token is saved and used to fetch the user's
 * profile, whose nickname and avatar go into the "config" preferences before BindHelper.bind is
 * called. The activity closes when a BindEvent arrives, or on cancel, SDK failure, invalid token
 * or request error.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 登录操作
 */
public class SinaLogin extends Activity {

    /**
     * Created in startLogin, so onActivityResult forwards callbacks only after authorization has
     * begun.
     */
    private SsoHandler mSsoHandler;
    LoadingDialog mLoadingDialog;
    /**
     * Static, so it is shared by all calls; it holds the time in milliseconds of the last accepted
     * login() call.
     */
    private static long sClickTime = 0;

    public static void login(Context context) {

        // Taps within 500 ms of the last accepted one are dropped, and only accepted taps update
        // the time. For example, taps at 1000, 1300 and 1600 ms start the activity at 1000 and
        // again at 1600, because 1600 - 1000 = 600.
        if (System.currentTimeMillis() - sClickTime < 500) {
            return;
        }
        sClickTime = System.currentTimeMillis();

        Intent intent = new Intent(context, SinaLogin.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化微博SDK
        WbSdk.install(this, new AuthInfo(this, getString(R.string.sina_app_id),
                getString(R.string.sina_redirect_url), getString(R.string.sina_scope)));

        // Registration must happen before startLogin so that the BindEvent that follows
        // BindHelper.bind can close this activity; onDestroy undoes it.
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        EventBus.getDefault().register(this);

        startLogin();
    }

    /**
     * Sends the common request fields plus access_token and uid as query parameters to
     * users/show.json on the Weibo API. The call runs on an IO thread, and its result is handled
     * on the main thread.
     */
    private void getSinaUserInfo(final Oauth2AccessToken token) {

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        retrofitHelper.setRetrofit(new SinaRetorfit());
        BaseRequestParams baseRequestParams = new BaseRequestParams();

        // The common request fields are serialised to JSON and read back into a mutable map, so
        // the Weibo query carries them next to the token fields.
        Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        map.put("access_token", token.getToken());
        map.put("uid", token.getUid());

        retrofitHelper.createService(ThirdService.class)
                .getWbUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body; if it throws an IOException, the
                            // activity closes without binding.
                            String result = responseBody.string();

                            if (result != null) {
                                // A JSON parse failure only skips saving the profile, and the bind
                                // below still runs.
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String nick_name = jsonObject.optString("title");
                                    String header_img = jsonObject.optString("profile_image_url");

                                    // optString does not throw on a missing key, so a reply
                                    // without these fields still reaches the bind step.
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", nick_name);
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", header_img);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The Weibo uid is sent as the openid. The bind result comes back
                                // as a BindEvent, which handleBindEvent handles.
                                BindRequestParams bindRequestParams = new BindRequestParams();
                                bindRequestParams.openid = token.getUid();
                                bindRequestParams.access_token = token.getToken();
                                bindRequestParams.type = "WEIBO";
                                bindRequestParams.login_type = 4; // 4=微博

                                BindHelper.bind(bindRequestParams);
                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request closes the activity without binding; onDestroy then
                        // dismisses the loading dialog.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登录的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Passes the result to the SDK, which then calls the SelfWbAuthListener given to
            // authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void startLogin() {
        // The dialog stays up until handleBindEvent or onDestroy dismisses it.
        mLoadingDialog.show();

        mSsoHandler = new SsoHandler(this);
        // 在回调中处理授权结果
        WbAuthListener weiboAuthListener = new SelfWbAuthListener();
        mSsoHandler.authorize(weiboAuthListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here covers every exit that calls finish() without a BindEvent having
        // arrived.
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the outcome of authorize. Each path either goes on to the profile request or calls
     * finish().
     */
    class SelfWbAuthListener implements com.sina.weibo.sdk.auth.WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {

            // Posted to the UI thread so that the token check, token storage and request start run
            // on the main thread, whatever thread the SDK uses for the callback.
            SinaLogin.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (token.isSessionValid()) {
                        // The token is stored through the SDK's AccessTokenKeeper before the
                        // profile request starts.
                        AccessTokenKeeper.writeAccessToken(SinaLogin.this, token);

                        //获取用户信息
                        getSinaUserInfo(token);
                    } else {
                        finish();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Shows the SDK's error text as a toast and then closes.
            ToastUtil.showMessage(Xutils.getContext(), errorMessage.getErrorMessage());
            finish();
        }
    }

    /**
     * Priority 100 delivers the event to this subscriber before lower-priority MAIN-thread
     * subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause and keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
