// Stand-in for the GDT ad SDK's banner view, which can't be had here: an empty view; loadAD answers, on the main looper,
// that no ad is available (onNoAD).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * Seconds between refreshes; there is nothing to refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean show) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AbstractBannerADListener l = listener;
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

    public void destroy() {
        listener = null;
    }
}
