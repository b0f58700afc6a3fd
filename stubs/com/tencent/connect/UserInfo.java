// Stand-in for the QQ connect SDK's user-info request, which can't be had here: getUserInfo answers, on the main looper,
// with a profile made from the session's openid: nickname "QQ用户" plus the openid's first 6 characters, and avatar URLs
// (figureurl_qq_2, figureurl_2) under http://avatar.qq.example/<app id>/<openid>/.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.QQToken;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError("未登录"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    String avatar = "http://avatar.qq.example/" + token.getAppId() + "/" + openId + "/";
                    info.put("nickname", "QQ用户" + openId.substring(0, 6));
                    info.put("figureurl_qq_2", avatar + "100");
                    info.put("figureurl_2", avatar + "100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
