// Stand-in for the AdHub ad SDK's native ad, which can't be had here: loadAd answers, on the main looper, that no ad is
// available (onAdFailed with NO_AD).
package com.hubcloud.adhubsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {
    /**
     * The one error code the stand-ins give: no ad to show.
     */
    public static final int NO_AD = 3;

    private final NativeAdListener listener;

    public NativeAd(Activity activity, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(NO_AD);
            }
        });
    }
}
