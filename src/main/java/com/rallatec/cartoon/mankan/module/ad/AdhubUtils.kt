/*
 * Loads one Adhub ad for a configured ad position into an Android view and reports its progress to
 * a BaseAdListener. The single entry point, fetchAd, picks one of four renderings by adStyle: a
 * splash ad that the SDK draws itself, or a native ad whose headline, text and image are bound by
 * hand into one of three layouts. Each native path inflates its views first and then requests the
 * ad; the image load that follows decides success or fallback. Success calls onAdLoadSucceeded and
 * reports "ad_show" through pVUVAd, and clicks report "ad_click". Native request or image failures
 * pass the same arguments to AdUtils.fetchRenderAd.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hubcloud.adhubsdk.AdListener
import com.hubcloud.adhubsdk.NativeAd
import com.hubcloud.adhubsdk.NativeAdListener
import com.hubcloud.adhubsdk.NativeAdResponse
import com.hubcloud.adhubsdk.SplashAd
import com.hubcloud.adhubsdk.internal.nativead.NativeAdEventListener
import com.hubcloud.adhubsdk.internal.nativead.NativeAdUtil
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideBitmapLoadingListener
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.module.ad.AdUtils.Companion.fetchRenderAd
import com.rallatec.cartoon.mankan.module.ad.AdUtils.Companion.pVUVAd
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean

/**
 * Holds no state; its only member is the companion function below.
 */
class AdhubUtils {

    companion object {
        /**
         * Starts an asynchronous load and returns at once, so every result arrives later through
         * adListener callbacks. An adStyle outside 0 to 3 matches no branch: nothing loads and the
         * listener is never called, though the skip view is still hidden. layout is read only by
         * style 2 and passed on to the fallback calls.
         */
        fun fetchAd(
            activity: Activity,
            container: ViewGroup?,
            skipContainer: View?,
            adConfig: ADConfigBean,
            adStyle: Int,
            layout: Int,
            adListener: BaseAdListener?
        ) {
            // Hidden before any request starts, for every style, and nothing in this function
            // shows it again.
            skipContainer?.visibility = View.GONE
            // A var because style 2 replaces it with a frame inside its own layout. When container
            // is null, a new FrameLayout with no parent is created, so the caller can only reach
            // it through onAdLoadSucceeded.
            var adContainer: ViewGroup = container ?: FrameLayout(activity)
            when (adStyle) {
                // The SDK renders the splash into adContainer itself, and no loadAd call follows
                // the constructor.
                0 -> SplashAd(
                    activity, adContainer,
                    object : AdListener() {
                        override fun onAdLoaded() {
                            Log.i("adhub", "onAdLoaded")
                            adListener?.onAdLoadSucceeded(adContainer)
                            pVUVAd("ad_show", adConfig)
                        }
                        override fun onAdShown() {
                            Log.i("adhub", "onAdShown")
                        }

                        // A failed splash load is reported through onAdLoadFailed, and the
                        // errorCode is only logged.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            Log.i("adhub", "onAdFailedToLoad: $errorCode")
                            if (adStyle == 0) {
                                adListener?.onAdLoadFailed()
                            } else {
                                fetchRenderAd(
                                    activity,
                                    adContainer,
                                    null,
                                    adConfig,
                                    adStyle,
                                    layout,
                                    adListener
                                )
                            }
                        }

                        // Closing only forwards to onADClosed, and adContainer is left as it is.
                        override fun onAdClosed() {
                            Log.i("adhub", "onAdDismissed")
                            adListener?.onADClosed()
                        }

                        // For the splash, clicks reach both the listener and pVUVAd; the native
                        // styles report clicks only through registerTracking and never call
                        // onAdClicked.
                        override fun onAdClicked() {
                            Log.i("adhub", "onAdClick")
                            adListener?.onAdClicked()
                            pVUVAd("ad_click", adConfig)
                        }
                    },
                    adConfig.ad_position_id
                )

                // Banner style: fills a fixed Adhub layout and swaps it into adContainer once its
                // image has loaded.
                1 -> {
                    // Inflated without a parent, so the layout stays detached until the image load
                    // succeeds.
                    val adView = View.inflate(activity, R.layout.layout_ad_adhub_container, null) as View
                    // ad_img must exist in this layout or the cast throws; the title and
                    // description views are null-checked when they are filled.
                    val adImg = adView.findViewById<View>(R.id.ad_img) as ImageView
                    val titleView = adView.findViewById<TextView>(R.id.tv_ad_title)
                    val descView = adView.findViewById<TextView>(R.id.tv_ad_desc)
                    // The listener goes to the constructor, and the request starts only with the
                    // loadAd call at the end of this expression.
                    NativeAd(activity, adConfig.ad_position_id, object : NativeAdListener {
                        // Unlike the splash, a native failure falls back to fetchRenderAd with the
                        // same container and layout, passing null for the skip view, which is
                        // already hidden.
                        override fun onAdFailed(errorCode: Int) {
                            Log.i("adhub", "onAdFailedBookStyle:" + errorCode)
                            fetchRenderAd(
                                activity,
                                adContainer,
                                null,
                                adConfig,
                                adStyle,
                                layout,
                                adListener
                            )
                        }

                        // Text is bound first and the image is loaded last, and the ad counts as
                        // shown only when that image load succeeds.
                        override fun onAdLoaded(response: NativeAdResponse?) {
                            response?.let {
                                titleView?.let {
                                    // Title falls back in order: a headline "Sale" wins; a null
                                    // headline with config title "Comics" gives "Comics"; both
                                    // null give an empty string.
                                    titleView.text = response.headline ?: adConfig.title ?: ""
                                }
                                // Only the first entry of texts is used; when isEmptyList reports
                                // the list empty, the description keeps its inflated text.
                                if (!Utils.isEmptyList(response.texts)) {
                                    descView?.let {
                                        descView.text = response.texts[0]
                                    }
                                }
                                // A null or empty URL is skipped here, so Picasso never gets an
                                // empty path. Without an image URL, nothing is displayed, no
                                // fallback runs, and the listener hears nothing.
                                if (!TextUtils.isEmpty(response.imageUrl)) {
                                    Picasso.with(activity)
                                        .load(response.imageUrl)
                                        .into(adImg, object : Callback {
                                            override fun onSuccess() {
                                                Log.i(
                                                    "adhub",
                                                    "Banner-图片加载成功：${response.imageUrl}"
                                                )
                                                // Earlier children of adContainer are removed, so a
                                                // repeated load replaces the old ad instead of
                                                // stacking on top of it.
                                                adContainer.removeAllViews()
                                                adContainer.addView(getRootView(adView))
                                                adListener?.onAdLoadSucceeded(adContainer)
                                                pVUVAd("ad_show", adConfig)
                                            }

                                            // An image error gets the same fallback call, with the
                                            // same arguments, as a failed ad request.
                                            override fun onError() {
                                                Log.i(
                                                    "adhub",
                                                    "Banner-图片加载失败：${response.imageUrl}"
                                                )
                                                fetchRenderAd(
                                                    activity,
                                                    adContainer,
                                                    null,
                                                    adConfig,
                                                    adStyle,
                                                    layout,
                                                    adListener
                                                )
                                            }
                                        })
                                }
                            }
                            //对广告进行上报跟踪
                            NativeAdUtil.registerTracking(
                                response,
                                adContainer,
                                object : NativeAdEventListener {
                                    // Tracking is registered as soon as the ad data arrives, while
                                    // the image may still be loading, so it is bound to
                                    // adContainer before the ad view is added to it.
                                    override fun onAdWasClicked() {
                                        pVUVAd("ad_click", adConfig)
                                        Log.i("adhub", "Banner- onAdWasClicked")
                                    }

                                    override fun onAdWillLeaveApplication() {
                                        Log.i("adhub", "Banner-onAdWillLeaveApplication")
                                    }
                                })
                        }

                    }).loadAd()
                }
                // Cover style: the caller's layout supplies the views, and on success the result
                // goes to the listener rather than into the container that was passed in.
                2 -> {
                    // adContainer is used only for layout parameters here; attachToRoot is false,
                    // so nothing is added to it.
                    val adView: View =
                        LayoutInflater.from(activity).inflate(layout, adContainer, false)
                    val coverView = adView.findViewById<View>(com.rallatec.cartoon.mankan.R.id.cover) as ImageView
                    // Reassigned before the request is made, so the fallback calls and
                    // registerTracking below all receive this inner frame, not the container
                    // passed in. The layout must contain cover, ad_container and book_title, or
                    // these casts throw.
                    adContainer = adView.findViewById<View>(R.id.ad_container) as FrameLayout
                    val titleView = adView.findViewById<View>(com.rallatec.cartoon.mankan.R.id.book_title) as TextView
                    // desc is optional; the is-check below skips it when the layout has no such
                    // view.
                    val descView = adView.findViewById<TextView>(R.id.desc)
                    NativeAd(activity, adConfig.ad_position_id, object : NativeAdListener {
                        override fun onAdFailed(errorCode: Int) {
                            Log.i("adhub", "onAdFailedBookStyle:" + errorCode)
                            fetchRenderAd(
                                activity,
                                adContainer,
                                null,
                                adConfig,
                                adStyle,
                                layout,
                                adListener
                            )
                        }

                        override fun onAdLoaded(response: NativeAdResponse?) {
                            response?.let {
                                // Unlike style 1 there is no empty-string fallback, so a null
                                // headline and a null config title pass null to the title view.
                                titleView.text = response.headline ?: adConfig.title
                                if (descView is TextView && !Utils.isEmptyList(response.texts)) {
                                    descView.text = response.texts[0]
                                }
                                // With a null imageUrl no image load starts, so neither the
                                // success callback nor the fallback follows and the listener hears
                                // nothing.
                                response.imageUrl?.let {
                                    GlideImageLoader.load(
                                        response.imageUrl,
                                        coverView,
                                        object : GlideBitmapLoadingListener {
                                            override fun onSuccess(bitmap: Bitmap) {
                                                Log.i(
                                                    "adhub",
                                                    "封面广告-图片加载成功：${response.imageUrl}"
                                                )
                                                // The cover layout is never added to adContainer
                                                // here; the listener gets the view that getRootView
                                                // returns for coverView and must place it itself.
                                                adListener?.onAdLoadSucceeded(getRootView(coverView))
                                                pVUVAd("ad_show", adConfig)
                                            }

                                            // Falls back on an image error, here with the inner
                                            // ad_container frame as the container.
                                            override fun onError() {
                                                Log.i(
                                                    "adhub",
                                                    "封面广告-图片加载失败：${response.imageUrl}"
                                                )
                                                fetchRenderAd(
                                                    activity,
                                                    adContainer,
                                                    null,
                                                    adConfig,
                                                    adStyle,
                                                    layout,
                                                    adListener
                                                )
                                            }
                                        })
                                }
                            }
                            //对广告进行上报跟踪
                            NativeAdUtil.registerTracking(
                                response,
                                adContainer,
                                object : NativeAdEventListener {
                                    // Same click reporting as style 1, but registered on the inner
                                    // ad_container frame.
                                    override fun onAdWasClicked() {
                                        pVUVAd("ad_click", adConfig)
                                        Log.i("adhub", "Banner- onAdWasClicked")
                                    }

                                    override fun onAdWillLeaveApplication() {
                                        Log.i("adhub", "Banner-onAdWillLeaveApplication")
                                    }
                                })
                        }

                    }).loadAd()
                }
                // Large-image style: a fixed layout with an optional icon and a main image,
                // swapped into adContainer once the main image has loaded.
                3 -> {
                    val adView = View.inflate(activity, R.layout.layout_ad_360_container, null) as View
                    // All three views must exist in layout_ad_360_container, since each is cast
                    // without a null check.
                    val logoView = adView.findViewById<View>(R.id.tv_ad_logo) as ImageView
                    val titleView = adView.findViewById<View>(R.id.ad_360_title) as TextView
                    val chapterView = adView.findViewById<View>(R.id.ad_chapter_container) as ImageView
                    NativeAd(activity, adConfig.ad_position_id, object : NativeAdListener {
                        // Unlike the other native styles, the error code is not logged before the
                        // fallback call.
                        override fun onAdFailed(errorCode: Int) {
                            fetchRenderAd(
                                activity,
                                adContainer,
                                null,
                                adConfig,
                                adStyle,
                                layout,
                                adListener
                            )
                        }

                        override fun onAdLoaded(response: NativeAdResponse?) {
                            response?.let {
                                // Same title rule as style 2, with no empty-string fallback.
                                titleView.text = response.headline ?: adConfig.title
                                // The icon loads on its own, and the logo is made visible as soon
                                // as a URL exists, whether or not Picasso later succeeds. It has
                                // no bearing on whether the ad succeeds or falls back.
                                if (!TextUtils.isEmpty(response.iconUrl)) {
                                    Picasso.with(activity)
                                        .load(response.iconUrl)
                                        .into(logoView)
                                    logoView.visibility = View.VISIBLE
                                }
                                // Like style 1 and unlike style 2, this also skips an empty URL,
                                // not just a null one. With no image URL, the ad is neither shown nor
                                // replaced by the fallback.
                                if (!TextUtils.isEmpty(response.imageUrl)) {
                                    GlideImageLoader.load(
                                        response.imageUrl,
                                        chapterView,
                                        object : GlideBitmapLoadingListener {
                                            // Same swap as style 1: clear adContainer, add the
                                            // inflated layout, then notify the listener and report
                                            // "ad_show".
                                            override fun onSuccess(bitmap: Bitmap) {
                                                Log.e(
                                                    "adhub",
                                                    "大图广告-图片加载成功：${response.imageUrl}"
                                                )
                                                adContainer.removeAllViews()
                                                adContainer.addView(getRootView(adView))
                                                adListener?.onAdLoadSucceeded(adContainer)
                                                pVUVAd("ad_show", adConfig)
                                            }

                                            // An image error gets the same fallback call as a
                                            // failed request, with the same arguments.
                                            override fun onError() {
                                                Log.i(
                                                    "adhub",
                                                    "封面广告-图片加载失败：${response.imageUrl}"
                                                )
                                                fetchRenderAd(
                                                    activity,
                                                    adContainer,
                                                    null,
                                                    adConfig,
                                                    adStyle,
                                                    layout,
                                                    adListener
                                                )
                                            }
                                        })
                                }
                            }
                            //对广告进行上报跟踪
                            NativeAdUtil.registerTracking(
                                response,
                                adContainer,
                                object : NativeAdEventListener {
                                    // Clicks on adContainer are reported here only, and the
                                    // listener is not told of them.
                                    override fun onAdWasClicked() {
                                        pVUVAd("ad_click", adConfig)
                                        Log.i("adhub", "Banner- onAdWasClicked")
                                    }

                                    override fun onAdWillLeaveApplication() {
                                        Log.i("adhub", "Banner-onAdWillLeaveApplication")
                                    }
                                })
                        }

                    }).loadAd()

                }
            }
        }
    }
}
