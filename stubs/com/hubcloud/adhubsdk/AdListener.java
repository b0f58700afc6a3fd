// Stand-in for the AdHub ad SDK's splash listener, which can't be had here. The stand-in SplashAd only ever calls
// onAdFailedToLoad.
package com.hubcloud.adhubsdk;

public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdShown();

    public abstract void onAdFailedToLoad(int errorCode);

    public abstract void onAdClosed();

    public abstract void onAdClicked();
}
