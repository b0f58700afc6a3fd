/*
 * Loads an InMobi native ad for a configured placement and renders it in one of four styles. If
 * loading fails or takes too long, it falls back to AdUtils.fetchRenderAd instead. fetchAd creates
 * the InMobiNative, starts the load and arms a 2.5-second check. Whichever of the success
 * callback, the failure callback or that check runs first sets the shared isCallBackSuccess flag,
 * so each request ends in exactly one display or one fallback. choiceAdShow records the show
 * event, hands the ad to the listener and dispatches on adStyle to a renderer, which places the
 * ad's primary view and reports the resulting view through onAdLoadSucceeded.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Timer
import java.util.TimerTask

class InmobiAdUtils {
    companion object {
        /**
         * Starts one ad request. adStyle selects the renderer: 0 splash, 1 banner, 2 the
         * caller-supplied layout, 3 the chapter block. layout is only used by style 2. Because
         * Handler() binds to the calling thread's Looper, this must be called from a thread that
         * has one, normally the main thread.
         */
        fun fetchAd(activity: Activity, adContainer: ViewGroup?, skipContainer: TextView?, adConfig: ADConfigBean, adStyle :Int,layout: Int,adListener: BaseAdListener?) {
            val ad_position_id = adConfig.ad_position_id
            // splash style carries two ids: one for wide screens, one for tall screens
            val positionId = if (adStyle== 0){
                // A splash id string must hold at least two comma-separated ids, otherwise
                // indexing the split list throws.
                val split = ad_position_id.split(",");
                // The screen's width/height ratio is compared with 720/1280 = 0.5625. A 1080x1920
                // screen gives exactly 0.5625, which is not greater, so it uses split[1]. A
                // 1200x1920 screen gives 0.625 and uses split[0].
                if ((DisplayUtils.getScreenWidth(activity).toDouble() / DisplayUtils.getScreenHeight(
                        activity
                    ) > 720.0 / 1280
                )) {
                    split[0]
                } else {
                    split[1]
                }
            }else{
                adConfig.ad_position_id
            }

            // This flag is captured by the listener and by the delayed check, and it decides which
            // of them acts. Once set, every later callback returns without doing anything.
            var isCallBackSuccess = false

            // The chosen id is parsed as a Long, so a non-numeric id throws here before any load
            // starts.
            val inMobiNative = InMobiNative(activity, java.lang.Long.parseLong(positionId),
                object :InMobiNative.NativeAdListener{
                    override fun onAdLoadSucceeded(p0: InMobiNative) {
                        if (isCallBackSuccess){
                            return
                        }else {
                            isCallBackSuccess = true
                            // Rendering only happens if neither the timeout nor a failure has
                            // claimed this request first.
                            choiceAdShow(activity,adContainer,skipContainer,p0,adStyle,layout,adListener,adConfig);
                        }
                    }

                    override fun onAdFullScreenDismissed(p0: InMobiNative?) {
                        Log.e("inmobiAdUtils","onAdFullScreenDismissed");
                    }

                    override fun onAdImpressed(p0: InMobiNative) {
                        Log.e("inmobiAdUtils","onAdImpressed");

                    }

                    override fun onMediaPlaybackComplete(p0: InMobiNative) {
                        Log.e("inmobiAdUtils","onMediaPlaybackComplete");

                    }

                    override fun onAdLoadFailed(p0: InMobiNative, p1: InMobiAdRequestStatus) {
                        Log.e("inmobiAdUtils","onAdLoadFailed : ${p1.statusCode}   ${p1.message}");
                        if (isCallBackSuccess){
                            return
                        }
                        isCallBackSuccess = true
                        // A failure that arrives after the ad was shown or the timeout fired is
                        // ignored. Otherwise the same slot is handed to the other ad path with
                        // identical arguments.
                        AdUtils.fetchRenderAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener);

                    }

                    override fun onUserWillLeaveApplication(p0: InMobiNative?) {
                        Log.e("inmobiAdUtils","onUserWillLeaveApplication");

                    }

                    override fun onAdClicked(p0: InMobiNative) {
                        Log.e("inmobiAdUtils","onAdClicked");
                        // The listener is told and a click event is recorded before the slot may
                        // be refreshed below.
                        adListener?.onAdClicked();
                        AdUtils.pVUVAd("ad_click",adConfig);
                        // For every style except splash, a click destroys this ad and requests a
                        // fresh one into the same container, so the slot rotates after each click.
                        if (adStyle!=0){
                            p0.destroy()
                            fetchAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener)
                        }

                    }

                    override fun onAdFullScreenDisplayed(p0: InMobiNative?) {
                        Log.e("inmobiAdUtils","onAdFullScreenDisplayed");

                    }

                    override fun onUserSkippedMedia(p0: InMobiNative) {
                        Log.e("inmobiAdUtils","onUserSkippedMedia");

                    }

                    override fun onAdFullScreenWillDisplay(p0: InMobiNative?) {
                        Log.e("inmobiAdUtils","onAdFullScreenWillDisplay");

                    }

                    override fun onAdStatusChanged(p0: InMobiNative) {
                        Log.e("inmobiAdUtils","onAdStatusChanged");

                    }
                })
            inMobiNative.setDownloaderEnabled(true)
            inMobiNative.load();

            // This is the load deadline. After 2500 ms, an ad that is ready but has not been
            // reported is shown. If it is still not ready, the request falls back to
            // fetchRenderAd.
            Handler().postDelayed(object :Runnable{
                override fun run() {
                    Log.e("inmobiAdUtils","广告是否准备好："+inMobiNative.isReady())
                    if (isCallBackSuccess){
                        return
                    }else {
                        if (inMobiNative.isReady()){
                            isCallBackSuccess = true
                            choiceAdShow(activity,adContainer,skipContainer,inMobiNative,adStyle,layout,adListener,adConfig);
                        }else{
                            isCallBackSuccess = true
                            AdUtils.fetchRenderAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener);

                        }
                    }
                }

            },2500);
        }

        /**
         * The show event and onBackAd run before the style dispatch. An adStyle outside 0–3 still
         * counts as shown but puts nothing on screen.
         */
        fun choiceAdShow(activity: Activity, adContainer: ViewGroup?, skipContainer: TextView?, inMobiNative: InMobiNative, adStyle :Int, layout: Int, adListener: BaseAdListener?, adConfig: ADConfigBean){
            Log.e("InmobiAdUtils", "onAdLoadSucceeded===" + inMobiNative.getCustomAdContent().toString());
            AdUtils.pVUVAd("ad_show",adConfig)
            adListener?.onBackAd(inMobiNative);

            when(adStyle){
                0->{
                    showSplashAd(activity,adContainer,skipContainer,inMobiNative,adListener)
                }
                1->{
                    showBannerAd(activity,adContainer,inMobiNative,adConfig,adListener)
                }
                2->{
                    showAd34(activity,adContainer,inMobiNative,layout,adListener)
                }
                3->{
                    showAd23(activity,adContainer,inMobiNative,adListener)
                }
            }
        }

        /**
         * 开屏广告
         */
        private fun showSplashAd(
            activity: Activity,
            adContainer: ViewGroup?,
            skipContainer: TextView?,
            inMobiNative: InMobiNative,
            adListener: BaseAdListener?
        ){
            // With no container supplied, the ad goes into a detached FrameLayout that only the
            // listener receives.
            val mContainer: ViewGroup = adContainer ?: FrameLayout(activity)
            // The listener receives the container before the ad view is added to it.
            adListener?.onAdLoadSucceeded(mContainer);

            mContainer.removeAllViews();
            mContainer.addView(inMobiNative.getPrimaryViewOfWidth(activity,mContainer,mContainer,DisplayUtils.getScreenWidth(activity)));


            // The countdown starts at 5 seconds. Ticks 1 to 4 show 4, 3, 2, 1 on the skip label,
            // and tick 5 reaches 0 and calls onADClosed.
            var time = 5;
            if (skipContainer!=null){
                skipContainer.text = String.format(
                    activity.getString(R.string.ad_click_to_skip), time);
            }

            // Timer(true) runs its task on a daemon background thread, starting after 1 s and
            // repeating every 1 s.
            val timer = Timer(true);
            timer.schedule(object :TimerTask(){
                override fun run() {
                    // View updates are posted to the Android main thread because the TimerTask
                    // runs off it. This also keeps all changes to time on a single thread.
                    AndroidSchedulers.mainThread().scheduleDirect(object :Runnable{
                        override fun run() {
                            time--;
                            if (time == 0) {
                                adListener?.onADClosed()
                            }else {
                                if (skipContainer!=null){
                                    skipContainer.text = String.format(
                                        activity.getString(R.string.ad_click_to_skip), if (time>0) time else 0);
                                }
                            }
                        }

                    })
                }
            },1000,1000)

            // A SplashAdListener is given the timer so it can stop the countdown itself, for
            // example when closing early.
            if (adListener is SplashAdListener){
                adListener.onFastADClosed(timer)
            }

            // Tapping skip stops the countdown first, so onADClosed is not called a second time by
            // the timer.
            skipContainer?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    timer.cancel();
                    adListener?.onADClosed()
                }

            })
        }

        private fun showBannerAd(
            activity: Activity,
            adContainer: ViewGroup?,
            inMobiNative: InMobiNative,
            adConfig: ADConfigBean,
            adListener: BaseAdListener?
        ) {
            // A missing container is replaced by a detached FrameLayout, so the caller only sees
            // the ad through onAdLoadSucceeded.
            val mContainer: ViewGroup = adContainer ?: FrameLayout(activity)
            // The shared InMobi container layout holds both a banner block and a chapter block.
            // This renderer only makes the banner block visible.
            val nativeView = View.inflate(activity,
                R.layout.layout_ad_inmobi_container, null);
            val adLayout = nativeView.findViewById<RelativeLayout>(R.id.custom_banner_layout);
            adLayout.visibility = View.VISIBLE;
            // Every placement except ad_position 29 gets a white background. ad_position must
            // parse as an integer, or toInt throws.
            if (adConfig.ad_position.toInt() != 29){
                adLayout.setBackgroundColor(Color.WHITE);
            }

            val adImg = nativeView.findViewById<FrameLayout>(R.id.ad_img);
            val adTitle = nativeView.findViewById<TextView>(R.id.tv_ad_title);
            val adDesc = nativeView.findViewById<TextView>(R.id.tv_ad_desc);

            adTitle.text = inMobiNative.adTitle;
            adDesc.text = inMobiNative.adDescription;
            adImg.removeAllViews();
            // The primary view is requested at a width of 100 dp converted to pixels.
            adImg.addView(inMobiNative.getPrimaryViewOfWidth(activity,adImg,adImg,DisplayUtils.dip2px(activity,100f)));



            mContainer.removeAllViews()
            mContainer.addView(nativeView);

            // A tap anywhere on the inflated view, not just the media view, reports a click and
            // opens the landing page.
            nativeView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    inMobiNative.reportAdClickAndOpenLandingPage()
                }

            })
            adListener?.onAdLoadSucceeded(nativeView)

        }

        private fun showAd34(
            activity: Activity,
            adContainer: ViewGroup?,
            inMobiNative: InMobiNative,
            layout: Int,
            adListener: BaseAdListener?
        ) {
            // The parent is passed only to resolve layout params. Since attachToRoot is false, the
            // view is not added to adContainer, and the caller receives it through
            // onAdLoadSucceeded.
            val inflate = LayoutInflater.from(activity).inflate(layout, adContainer, false);
            // The supplied layout must contain cover and ad_container, since neither lookup is
            // null-checked. The cover image is hidden so the ad media takes its place.
            val img = inflate.findViewById<ImageView>(com.rallatec.cartoon.mankan.R.id.cover);
            img.visibility = View.GONE;

            val adLayout = inflate.findViewById<FrameLayout>(R.id.ad_container);
            val adTitle = inflate.findViewById<TextView>(com.rallatec.cartoon.mankan.R.id.book_title);
            val adDesc = inflate.findViewById<TextView>(R.id.desc);
            // The title and description views are optional in the supplied layout, so the safe
            // calls skip them when absent.
            adTitle?.text = inMobiNative.adTitle;
            adDesc?.text = inMobiNative.adDescription;
            //替换布局ad
            adLayout.removeAllViews();
            // The media view is built at 90 dp wide.
            adLayout.addView(inMobiNative.getPrimaryViewOfWidth(activity,adLayout,adLayout, DisplayUtils.dip2px(activity,90f)));
            adListener?.onAdLoadSucceeded(inflate)
        }

        private fun showAd23(
            activity: Activity,
            adContainer: ViewGroup?,
            inMobiNative: InMobiNative,
            adListener: BaseAdListener?
        ) {
            val mContainer: ViewGroup = adContainer ?: FrameLayout(activity)

            val nativeView = View.inflate(activity,
                R.layout.layout_ad_inmobi_container, null);
            // This uses the same container layout as the banner, but only the chapter block is
            // made visible.
            val adLayout = nativeView.findViewById<RelativeLayout>(R.id.custom_chapter_ad);
            adLayout.visibility = View.VISIBLE;
            val adContent = nativeView.findViewById<FrameLayout>(R.id.ad_content);
            val adTitle = nativeView.findViewById<TextView>(R.id.ad_title);
            val adIcon = nativeView.findViewById<ImageView>(R.id.tv_ad_icon);

            adTitle.text = inMobiNative.adTitle;
            // The icon is loaded asynchronously from the ad's icon URL.
            GlideImageLoader.load(inMobiNative.adIconUrl,adIcon);
            adContent.removeAllViews();
            // The media spans the full screen width, unlike the fixed dp widths used by the banner
            // and style 2.
            adContent.addView(inMobiNative.getPrimaryViewOfWidth(activity,adContent,adContent,DisplayUtils.getScreenWidth(activity)));


            mContainer.removeAllViews()
            mContainer.addView(nativeView)

            nativeView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    inMobiNative.reportAdClickAndOpenLandingPage()
                }

            })
            // The ad object is stored on the view's tag so whoever holds the view can get back to
            // the InMobiNative.
            nativeView.tag = inMobiNative;
            adListener?.onAdLoadSucceeded(nativeView)

        }
    }

}
