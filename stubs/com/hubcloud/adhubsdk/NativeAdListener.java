// Stand-in for the AdHub ad SDK's native ad listener, which can't be had here. The stand-in NativeAd only ever calls
// onAdFailed.
package com.hubcloud.adhubsdk;

public interface NativeAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded(NativeAdResponse response);
}
