// Stand-in for the GDT ad SDK's interstitial ad, which can't be had here: loadAD answers, on the main looper, that no ad
// is available (onNoAD); with no ad there is nothing to show or close.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractInterstitialADListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onNoAD(AdError.noAd());
            }
        });
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }

    public void closePopupWindow() {
    }
}
