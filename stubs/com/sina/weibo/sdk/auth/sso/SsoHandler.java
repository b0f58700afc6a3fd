// Stand-in for the Weibo SDK's sign-in (old API), which can't be had here: no Weibo client or server is reached.
// authorize completes at once, on the main looper, with an identity made from the request: a numeric uid and a token
// made from the app key given to WbSdk.install and a random value made once per install (kept in the stand-in's own
// SharedPreferences), good for 30 days. Without WbSdk.install it fails (onFailure). The app's own login/bind code then
// runs on the token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class SsoHandler {
    private static final String PREFS = "weibo_sdk_stand_in";
    private static final long EXPIRES_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        AuthInfo info = WbSdk.getAuthInfo();
        final Handler main = new Handler(Looper.getMainLooper());
        if (info == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(new WbConnectErrorMessage("WbSdk未初始化"));
                }
            });
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String install = prefs.getString("install", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install", install).apply();
        }
        BigInteger hash = new BigInteger(1, md5("uid:" + info.getAppKey() + ":" + install));
        // ten digits, not starting with 0
        String uid = String.valueOf(1000000000L + hash.mod(BigInteger.valueOf(9000000000L)).longValue());
        String token = String.format("%032x", new BigInteger(1, md5("token:" + info.getAppKey() + ":" + install)));
        final Oauth2AccessToken accessToken =
                new Oauth2AccessToken(uid, token, System.currentTimeMillis() + EXPIRES_IN_MILLIS);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(accessToken);
            }
        });
    }

    /**
     * authorize answers directly, so there is no Weibo client result to read.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
