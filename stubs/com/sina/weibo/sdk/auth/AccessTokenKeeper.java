// Stand-in for the Weibo SDK's token store (old API), which can't be had here: keeps the token in its own
// SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
    private static final String PREFS = "weibo_sdk_stand_in";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }
}
