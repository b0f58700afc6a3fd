// Stand-in for the GDT ad SDK's interstitial listener, which can't be had here. The stand-in InterstitialAD only ever
// calls onNoAD.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();
}
