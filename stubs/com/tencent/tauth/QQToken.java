// Stand-in for the QQ connect SDK's session token, which can't be had here: the app id, openid and access token of a
// Tencent instance, as UserInfo needs them.
package com.tencent.tauth;

public class QQToken {
    final String appId;
    String openId;
    String accessToken;
    long expiresAt;

    QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }
}
