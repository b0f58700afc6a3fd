// Stand-in for the AdHub ad SDK's splash ad, which can't be had here: like the SDK it loads as soon as it is made, and
// answers, on the main looper, that no ad is available (onAdFailedToLoad with NativeAd.NO_AD).
package com.hubcloud.adhubsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Activity activity, ViewGroup container, final AdListener listener, String posId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(NativeAd.NO_AD);
            }
        });
    }
}
