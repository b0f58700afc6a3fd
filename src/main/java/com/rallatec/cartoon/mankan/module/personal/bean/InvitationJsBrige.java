/*
 * Exposes three methods to page script through @JavascriptInterface. Two of them pass straight
 * through to the held InviteCodeActivity; scrolltoinvitation does nothing. Calls arrive on the
 * WebView bridge thread, not the UI thread.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

import android.webkit.JavascriptInterface;

import com.rallatec.cartoon.mankan.module.personal.activity.InviteCodeActivity;

public class InvitationJsBrige {

    InviteCodeActivity activity;

    public InvitationJsBrige(InviteCodeActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void scrolltoinvitation() {

    }

    @JavascriptInterface
    public void goinvitation() {
        activity.goinvitation();
    }

    @JavascriptInterface
    public void invitation(String userId, String code, String myCode) {
        activity.invitation(userId, code, myCode);
    }
}
