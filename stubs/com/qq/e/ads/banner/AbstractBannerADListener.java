// Stand-in for the GDT ad SDK's banner listener, which can't be had here. The stand-in BannerView only ever calls onNoAD.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADClicked() {
    }
}
