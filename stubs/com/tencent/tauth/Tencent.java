// Stand-in for the QQ connect SDK, which can't be had here: no QQ client or server is reached. login completes at once,
// on the main looper, with an identity made from the request: openid and access token are hashes of the app id and a
// random value made once per install (kept in the stand-in's own SharedPreferences), good for 90 days. The app's own
// login/bind code then runs on it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {
    private static final String PREFS = "tencent_connect_stand_in";
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 60 * 60;

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Answers onComplete with {"openid", "access_token", "expires_in"} (as a QQ client would after the user agrees).
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String install = prefs.getString("install", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install", install).apply();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", md5("openid:" + token.appId + ":" + install).toUpperCase());
            response.put("access_token", md5("token:" + token.appId + ":" + install).toUpperCase());
            response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /**
     * login answers directly, so there is no QQ client result to read.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public String getOpenId() {
        return token.openId;
    }

    public String getAccessToken() {
        return token.accessToken;
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.openId != null && token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
