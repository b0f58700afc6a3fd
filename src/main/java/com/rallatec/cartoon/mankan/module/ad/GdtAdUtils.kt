/*
 * Requests splash, banner and native express ads from the com.qq.e ad SDK and passes the SDK's
 * callbacks on to a BaseAdListener. Each fetch method picks a host container, which is the
 * caller's or a new FrameLayout when null. It builds the SDK ad object with the app id string
 * resource and a position id from ADConfigBean, then registers an anonymous listener. Displays and
 * clicks are reported to the listener and also to AdUtils.pVUVAd as "ad_show" or "ad_click" with
 * the same config. The companion methods keep no state between calls; each call's flags and views
 * live only in its listener closures.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.qq.e.ads.banner.ADSize
import com.qq.e.ads.banner.AbstractBannerADListener
import com.qq.e.ads.banner.BannerView
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean

class GdtAdUtils {
    companion object {

        /**
         * Builds a SplashAD only when adListener is a SplashAdListener, so a null listener or any
         * other BaseAdListener type does nothing. When container is null, onADPresent hands back a
         * FrameLayout that this method never attaches to any view.
         */
        fun fetchSplashAd(activity: Activity, container: ViewGroup?,
                          skipContainer: View?, adConfig: ADConfigBean, adListener: BaseAdListener?) {

            val adContainer: ViewGroup = container ?: FrameLayout(activity)
            val ad_position_id = adConfig.ad_position_id

            // The smart cast here lets the callbacks below call SplashAdListener members such as
            // onADTick without a null check.
            if (adListener is SplashAdListener) {

                SplashAD(activity, adContainer,
                        skipContainer,
                        activity.getString(R.string.ad_gdt_app_id),
                        ad_position_id, object : SplashADListener {
                    override fun onADExposure() {
                        Log.d("gdt_Splash", "onADExposure: ")
                    }

                    // The SDK's dismiss event is reported as onADClosed, the same callback the
                    // native ad's close uses.
                    override fun onADDismissed() {
                        Log.i("gdt_Splash", "onADDismissed")
                        adListener.onADClosed()
                    }

                    override fun onNoAD(adError: AdError) {
                        Log.i("gdt_Splash", "onNoAD: ${adError.errorCode} ${adError.errorMsg}")
                        adListener.onAdLoadFailed()
                    }

                    override fun onADPresent() {
                        Log.i("gdt_Splash", "onAdLoadSucceeded")
                        adListener.onAdLoadSucceeded(adContainer)
                        AdUtils.pVUVAd("ad_show", adConfig)
                    }

                    override fun onADClicked() {
                        Log.i("gdt_Splash", "onADClicked")
                        adListener.onAdClicked()
                        AdUtils.pVUVAd("ad_click", adConfig)
                    }

                    override fun onADTick(l: Long) {
                        Log.i("gdt_Splash", "onADTick")
                        adListener.onADTick(l)
                    }

                }

                        , 0)
            }
        }


        /**
         * Banner requests use ADSize.BANNER. A true isRender selects second_ad_position_id instead
         * of ad_position_id.
         */
        fun fetchBannerAd(activity: Activity, container: ViewGroup?,
                          adConfig: ADConfigBean, adListener: BaseAdListener?, isRender: Boolean) {
            val adContainer: ViewGroup = container ?: FrameLayout(activity)
            val adPosId = if (isRender) adConfig.second_ad_position_id else adConfig.ad_position_id
            lateinit var view: BannerView
            view = BannerView(activity, ADSize.BANNER,
                    activity.getString(R.string.ad_gdt_app_id),
                    adPosId)
            // With refresh set to 30, the same BannerView can receive new ads repeatedly, so
            // onADReceiv may fire more than once per call.
            view.setRefresh(30)
            // Starts true and is cleared by the first click. After that, later receipts on this
            // view no longer report success to the listener or count another "ad_show".
            var isClickAd = true
            view.setADListener(object : AbstractBannerADListener() {

                override fun onNoAD(error: AdError) {
                    var s = String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                            error.getErrorCode(), error.getErrorMsg());
                    Log.i("gdt_banner", s);
                    adListener?.onAdLoadFailed()
                }

                override fun onADReceiv() {
                    Log.i("gdt_banner", "ONBannerReceive")
                    if (isClickAd) {
                        // Stores the BannerView as the container's tag so code holding only the
                        // container can reach the banner.
                        adContainer.setTag(view)
                        adListener?.onAdLoadSucceeded(adContainer)
                        AdUtils.pVUVAd("ad_show", adConfig)
                    }
                }

                override fun onADClicked() {
                    Log.i("gdt_banner", "onADClicked")
                    adListener?.onAdClicked()
                    isClickAd = false
                    AdUtils.pVUVAd("ad_click", adConfig)
                }
            })
            // Clears the container first so repeated calls on the same container show one banner
            // instead of stacking them. The view is attached before loadAD starts the request.
            adContainer.removeAllViews()
            adContainer.addView(view)
            /* 发起广告请求，收到广告数据后会展示数据   */
            view.loadAD()
        }


        /**
         * For adStyle 2 with a positive layout id, the method inflates that layout without
         * attaching it, hides its cover and fills the title and description from the config. Its
         * ad_container child then hosts the ad. Any other case uses container or a new
         * FrameLayout. adCount goes to loadAD, but only the first returned ad is shown.
         */
        fun fetchNativeAd(activity: Activity, container: ViewGroup?,
                          adConfig: ADConfigBean, adStyle: Int, layout: Int,adListener: BaseAdListener?, adCount: Int, isRender: Boolean) {

            // 视图布局
            val adContainer: ViewGroup
            if (adStyle != 2) {
                adContainer = container ?: FrameLayout(activity)
            } else {
                // 广告的样式
                if (layout> 0) {
                    // The layout must contain a cover view and an ad_container that is a
                    // ViewGroup, because both are used without null checks and the cast on
                    // ad_container fails otherwise.
                    val inflate = LayoutInflater.from(activity).inflate(layout, container, false)
                    val cover = inflate.findViewById<ImageView>(R.id.cover)
                    cover .visibility=View.GONE
                    val bookName = inflate.findViewById<TextView?>(R.id.book_title)
                    val desc = inflate.findViewById<TextView?>(R.id.desc)
                    bookName?.let {
                        // A null title or description is shown as empty text instead of leaving
                        // the layout's placeholder.
                        it.text = adConfig.title ?: ""
                    }
                    desc?.let {
                        it.text = adConfig.description ?: ""
                    }
                    desc?.visibility=View.VISIBLE
                    adContainer = inflate.findViewById<View>(R.id.ad_container) as ViewGroup
                } else {
                    adContainer = container ?: FrameLayout(activity)
                }

            }

            // Same position choice as the banner: isRender true selects second_ad_position_id.
            val adPosId = if (isRender) adConfig.second_ad_position_id else adConfig.ad_position_id
            // full width, auto height
            val adSize = com.qq.e.ads.nativ.ADSize(-1, -2)
            var nativeExpressADView = NativeExpressAD(activity, adSize,
                    activity.getString(R.string.ad_gdt_app_id),
                    adPosId,
                    object : NativeExpressAD.NativeExpressADListener {
                        override fun onNoAD(adError: AdError) {
                            val s = String.format("onNoAD, error code: %d, error msg: %s", adError.errorCode, adError.errorMsg);
                            Log.d("gdt_native", s)
                            adListener?.onAdLoadFailed()
                        }

                        override fun onADLoaded(adList: List<NativeExpressADView>) {
                            Log.d("gdt_native", "onADLoaded: ${adList.size}")
                            // An empty ad list produces neither a success nor a failure callback,
                            // so the listener hears nothing in that case.
                            if(!Utils.isEmptyList(adList)){
                                val nativeExpressADView = adList[0]
                                // render() is called before the view is added, and the SDK's
                                // render result arrives later in onRenderSuccess or onRenderFail.
                                nativeExpressADView.render()
                                adContainer.let {
                                    // Removes earlier children so the container holds a single ad.
                                    // The tag then points at the current NativeExpressADView.
                                    if (it.getChildCount() > 0) {
                                        it.removeAllViews()
                                    }
                                    it.setTag(nativeExpressADView)
                                    it.addView(nativeExpressADView)
                                    // For adStyle 2 the listener receives getRootView(it) instead
                                    // of the container. In the inflated case that container is
                                    // only a child of the inflated layout.
                                    if(2== adStyle){
                                        adListener?.onAdLoadSucceeded(getRootView(it))
                                    }else{
                                        adListener?.onAdLoadSucceeded(it)
                                    }
                                    AdUtils.pVUVAd("ad_show", adConfig)
                                }
                            }
                        }

                        // Render failures are only logged; the listener has already been told the
                        // load succeeded in onADLoaded.
                        override fun onRenderFail(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onRenderFail: ${adView.toString()}")
                        }

                        override fun onRenderSuccess(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onRenderSuccess: ${adView.toString()}")
                        }

                        override fun onADExposure(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADExposure: ${adView.toString()}")
                        }

                        override fun onADClicked(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADClicked: ${adView.toString()}")
                            adListener?.onAdClicked()
                            AdUtils.pVUVAd("ad_click", adConfig)
                        }

                        override fun onADClosed(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADClosed: ${adView.toString()}")
                            adListener?.onADClosed()
                        }

                        override fun onADLeftApplication(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADLeftApplication: ${adView.toString()}")
                        }

                        override fun onADOpenOverlay(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADOpenOverlay: ${adView.toString()}")
                        }

                        override fun onADCloseOverlay(adView: NativeExpressADView) {
                            Log.d("gdt_native", "onADOpenOverlay: ${adView.toString()}")
                        }

                    })

            // Starts the request. Everything else in this method runs later, from the listener
            // callbacks above.
            nativeExpressADView.loadAD(adCount)
        }
    }
}
