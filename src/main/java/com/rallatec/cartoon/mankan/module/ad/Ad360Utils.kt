package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ak.torch.shell.TorchExpressAd
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean

/**
 * 360 (Torch) ads: one ready-made ad view for the position id, for every style.
 */
class Ad360Utils {
    companion object {

        fun fetchAd(activity: Activity, adContainer: ViewGroup?, adConfig: ADConfigBean,
                    adStyle: Int, layout: Int, adListener: BaseAdListener?) {
            // Without a container, a detached FrameLayout holds the ad; the caller reaches it
            // through onAdLoadSucceeded.
            val container: ViewGroup = adContainer ?: FrameLayout(activity)
            TorchExpressAd(activity, adConfig.ad_position_id, object : TorchExpressAd.TorchExpressAdListener {
                override fun onAdLoadSuccess(adView: View) {
                    Log.i("360_ad", "onAdLoadSuccess style=$adStyle")
                    // Only this ad is shown; it is kept as the container's tag like the other
                    // providers' ads.
                    container.removeAllViews()
                    container.tag = adView
                    container.addView(adView)
                    adListener?.onAdLoadSucceeded(container)
                }

                override fun onAdLoadFailed(code: Int, msg: String) {
                    Log.i("360_ad", "onAdLoadFailed: $code $msg")
                    // Like its siblings, a failed load falls back to the rendered ad.
                    AdUtils.fetchRenderAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                }

                override fun onAdClick() {
                    adListener?.onAdClicked()
                }

                override fun onAdClose() {
                    adListener?.onADClosed()
                }
            }).loadAd()
        }
    }
}
