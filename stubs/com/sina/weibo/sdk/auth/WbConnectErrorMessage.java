// Stand-in for the Weibo SDK's sign-in error (old API), which can't be had here.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
