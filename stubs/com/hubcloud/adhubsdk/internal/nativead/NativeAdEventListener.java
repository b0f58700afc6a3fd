// Stand-in for the AdHub ad SDK's click tracking listener, which can't be had here. With no ad shown it is never called.
package com.hubcloud.adhubsdk.internal.nativead;

public interface NativeAdEventListener {
    void onAdWasClicked();

    void onAdWillLeaveApplication();
}
