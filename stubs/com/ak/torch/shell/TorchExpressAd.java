// Stand-in for the 360 Torch ad SDK's ready-made (express) ad, which can't be had here: loadAd answers, on the main
// looper, that no ad is available (onAdLoadFailed).
package com.ak.torch.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TorchExpressAd {
    private final TorchExpressAdListener listener;

    public TorchExpressAd(Activity activity, String adSpaceId, TorchExpressAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(-1, "no ad");
            }
        });
    }

    public interface TorchExpressAdListener {
        void onAdLoadSuccess(View adView);

        void onAdLoadFailed(int code, String msg);

        void onAdClick();

        void onAdClose();
    }
}
