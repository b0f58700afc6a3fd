// Stand-in for the InMobi ad SDK's native ad, which can't be had here: load answers, on the main looper, that no ad is
// available (onAdLoadFailed with NO_FILL), and the ad never becomes ready, so it has no content or view.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public class InMobiNative {
    private NativeAdListener listener;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
    }

    public void load() {
        final NativeAdListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onAdLoadFailed(InMobiNative.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.NO_FILL, "暂无广告"));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public JSONObject getCustomAdContent() {
        return new JSONObject();
    }

    /**
     * No ad, so no view.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        return null;
    }

    public void reportAdClickAndOpenLandingPage() {
    }

    public void destroy() {
        listener = null;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }
}
