// Stand-in for the AdHub ad SDK's click tracking, which can't be had here: the stand-in never has an ad to track, so
// registering does nothing.
package com.hubcloud.adhubsdk.internal.nativead;

import android.view.ViewGroup;

import com.hubcloud.adhubsdk.NativeAdResponse;

public class NativeAdUtil {
    public static void registerTracking(NativeAdResponse response, ViewGroup container, NativeAdEventListener listener) {
    }
}
