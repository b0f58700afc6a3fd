// Stand-in for the Weibo SDK (old API), which can't be had here: install keeps the app's AuthInfo for SsoHandler.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /**
     * The AuthInfo given to install, or null before it.
     */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
