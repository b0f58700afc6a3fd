/*
 * Picks and starts an ad request for a numbered placement. fetchAdUtil looks up the placement's
 * config, throttles repeated taps on some placements through requestTime, logs the request, then
 * branches on the provider type and the display style to the matching provider helper. Providers
 * 2, 3, 7 and 8 fall back to fetchRenderAd, which uses the GDT fetchers, when the config has no
 * ad_position_id. destroyAd tears an ad down through the view held in the container's tag. The
 * throttle timestamps live in the companion object, so every caller in the process shares them.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.inmobi.ads.InMobiNative
import com.qq.e.ads.banner.BannerView
import com.qq.e.ads.nativ.NativeExpressADView
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs

class AdUtils {
    companion object {
        /**
         * @param activity 当前的activity
         * @param adContainer 放广告容器父类
         * @param skipContainer 跳过的view,当skipContainer为空是广告样式为书封样式
         * @param position 广告位置
         * @param adStyle 选择的广告展示样式<AdStyleBean>
         * @param layout 自定义布局
         * @param adListener 广告回调<BaseAdListener>
         */
        @JvmStatic
        fun fetchAdUtil(activity: Activity,
                        adContainer: ViewGroup?,
                        skipContainer: TextView?,
                        position: Int,
                        adStyle: Int,
                        layout: Int,
                        adListener: BaseAdListener?): Boolean {
            // The placement number is looked up as a string, so position 29 becomes "29"; a null
            // result means this placement has no ad configured.
            val adConfig = ADConfigs.showAdBean(position.toString())
            if (adConfig == null) {
                //本帮没有此广告,则直接进入
                adListener?.onAdLoadFailed()
                // This is the only false return: the caller can tell "no ad configured here" apart
                // from a request that was dispatched, throttled or failed later.
                return false
            }

            // A throttled request returns true without calling the listener, so the caller gets no
            // callback for it.
            if (!requestTime(adConfig)) {
                //这里禁止请求 (0.5s内点击过此请求)
                return true
            }
            // Logging comes after the throttle check, so rejected taps are never logged as
            // requests.
            pVUVAd("ad_request", adConfig)

            // Any ad_type value not listed below, for example 5 or 6, reaches the else branch and
            // reports a load failure.
            when (adConfig.ad_type.toInt()) {
                1 -> { // 广告类型 ---->  提供方：优量汇(腾讯),
                    when (adStyle) {
                        AdStyleBean.SPLASH_STYLE -> {//启动页样式
                            GdtAdUtils.fetchSplashAd(activity, adContainer, skipContainer, adConfig, adListener)
                        }
                        AdStyleBean.BANNER_STYLE -> {   //横幅显示样式
                            // The final false flag marks a direct provider request; fetchRenderAd
                            // passes true for the same call.
                            GdtAdUtils.fetchBannerAd(activity, adContainer, adConfig, adListener, false)
                        }
                        AdStyleBean.BOOK_COVER_STYLE -> { //书封,信息流广告,展示类型时浏览
                            // Book-cover and image-text styles share one fetcher; passing adStyle
                            // is what lets it tell them apart.
                            GdtAdUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, false)
                        }
                        AdStyleBean.IMAGE_TEXT_STYLE -> { //图文混排广告,展示类型时浏览
                            GdtAdUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, false)
                        }
                        else -> {
                            adListener?.onAdLoadFailed()
                        }
                    }
                }
                2 -> {// 广告类型 ---->  提供方：360
                    // The provider is initialised with its own type code before any fetch; types
                    // 1, 4 and 8 skip this step here.
                    Xutils.initAd(2)
                    // With no provider position id, the request falls back to the GDT path, and
                    // skipContainer is dropped as null even for splash style.
                    if (TextUtils.isEmpty(adConfig.ad_position_id)) {
                        fetchRenderAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                    } else {
                        Ad360Utils.fetchAd(activity, adContainer, adConfig, adStyle, layout, adListener)
                    }
                }
                3 -> {// 广告类型 ---->  提供方：英梦媒体
                    Xutils.initAd(3)
                    if (TextUtils.isEmpty(adConfig.ad_position_id)) {
                        fetchRenderAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                    } else {
                        // This when has no else, so a style outside 0–3 makes no call and gets no
                        // callback, yet fetchAdUtil still returns true.
                        when (adStyle) {
                            AdStyleBean.SPLASH_STYLE -> {//启动页样式
                                // Only splash style forwards skipContainer; every other style
                                // passes null.
                                InmobiAdUtils.fetchAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener)
                            }
                            AdStyleBean.BANNER_STYLE -> {   //横幅显示样式
                                InmobiAdUtils.fetchAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                            }
                            AdStyleBean.BOOK_COVER_STYLE -> { //书封
                                InmobiAdUtils.fetchAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                            }
                            AdStyleBean.IMAGE_TEXT_STYLE -> { //图文混排
                                InmobiAdUtils.fetchAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                            }
                        }
                    }
                }
                4 -> {// 广告类型 ---->  提供方：自有广告
                    // Own ads go through one fetcher for every style, with skipContainer and the
                    // style forwarded, and no position-id fallback.
                    OwnAdUtils.fetchSplashAd(activity, adContainer, adConfig, skipContainer, adStyle, layout, adListener)
                }
                7 -> {// 广告类型 ---->  提供方：adhub
                    Xutils.initAd(7)
                    if (TextUtils.isEmpty(adConfig.ad_position_id)) {
                        fetchRenderAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                    } else {
                        // Adhub receives skipContainer for every style, not only splash.
                        AdhubUtils.fetchAd(activity, adContainer, skipContainer, adConfig, adStyle, layout, adListener)
                    }
                }
                8 -> {// 广告类型 ---->  提供方：榴莲
                    if (TextUtils.isEmpty(adConfig.ad_position_id)) {
                        fetchRenderAd(activity, adContainer, null, adConfig, adStyle, layout, adListener)
                    } else {
                        // Only the activity, container and config are passed; no listener is
                        // given, so no callback comes from this call.
                        DurianAdUtils.fetchAd(activity, adContainer, adConfig)
                    }
                }
                else -> {
                    adListener?.onAdLoadFailed()
                }
            }
            // True means the request was dispatched, not that an ad loaded; load results arrive
            // only through adListener.
            return true
        }

        /*
         ***********************************渲染接口模式************************************************
         */

        /**
         * 获取广告
         *
         * @param activity 当前的activity
         * @param adContainer 放广告容器父类
         * @param skipContainer 跳过的view,当skipContainer为空是广告样式为书封样式
         * @param adConfig 广告数据
         * @param adStyle 选择的广告展示样式<AdStyleBean>
         * @param layout 自定义布局
         * @param adListener 广告回调<BaseAdListener>
         */
        fun fetchRenderAd(activity: Activity,
                          adContainer: ViewGroup?,
                          skipContainer: TextView?,
                          adConfig: ADConfigBean,
                          adStyle: Int,
                          layout: Int,
                          adListener: BaseAdListener?) {
            // Every caller is a provider's fallback reached after fetchAdUtil's 500 ms check, so
            // the check is not repeated here (it would block the request that just passed it).
            // Logs type 1 because this path always uses the GDT fetchers.
            Log.i("pVUVAd", "请求方式：ad_request  广告类型： 1 " + " 广告位置：${adConfig.ad_position} ")
            // The branches mirror the type-1 branch of fetchAdUtil, except that banner and native
            // fetches pass true as the final flag.
            when (adStyle) {
                AdStyleBean.SPLASH_STYLE -> {//启动页样式
                    GdtAdUtils.fetchSplashAd(activity, adContainer, skipContainer, adConfig, adListener)
                }
                AdStyleBean.BANNER_STYLE -> {   //横幅显示样式
                    GdtAdUtils.fetchBannerAd(activity, adContainer, adConfig, adListener, true)
                }
                AdStyleBean.BOOK_COVER_STYLE -> { //书封,信息流广告,展示类型时浏览
                    GdtAdUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, true)
                }
                AdStyleBean.IMAGE_TEXT_STYLE -> { //图文混排广告,展示类型时浏览
                    GdtAdUtils.fetchNativeAd(activity, adContainer, adConfig, adStyle, layout, adListener, 1, true)
                }
                else -> {
                    // An unknown style reports failure here, unlike the InMobi branch, which stays
                    // silent.
                    adListener?.onAdLoadFailed()
                }
            }
        }

        /*
         ***********************************渲染接口模式************************************************
         */

        /**
         * 关闭广告页面
         * @param adContainer 存放广告容器
         */
        @JvmStatic
        fun destroyAd(adContainer: ViewGroup?) {
            // Only tags of these three provider types are destroyed; a null or other tag destroys
            // nothing, but the views are still removed below.
            val view = adContainer?.tag
            when (view) {
                is InMobiNative -> {
                    view.destroy()
                }
                is NativeExpressADView -> {
                    view.destroy()
                }
                is BannerView -> {
                    view.destroy()
                }
            }
            // With a null container, the whole method does nothing.
            adContainer?.removeAllViews()
        }

        /**
         * 打印广告请求日志
         * @param requestType  请求类型：AD_REQUEST  广告请求、AD_CLICK 点击广告、AD_SHOW 渲染广告
         * @param adConfig 请求的数据
         */
        fun pVUVAd(requestType: String, adConfig: ADConfigBean) {
            // This only writes to Logcat under the tag "pVUVAd"; it sends nothing elsewhere.
            Log.i("pVUVAd", "请求方式：$requestType  广告类型： ${adConfig.ad_type} " + " 广告位置：${adConfig.ad_position} ")
        }

        /**
         * Shared by placements 29 and 32, so a tap on either one blocks the other for 500 ms; it
         * starts at 0, so the first request always passes.
         */
        private var sClickTime1: Long = 0L
        /**
         * Shared in the same way by placements 31 and 33.
         */
        private var sClickTime2: Long = 0L
        /**
         * Returns false when the same placement pair was accepted less than 500 ms ago. The
         * timestamp is updated only on acceptance, so rejected taps do not extend the window.
         * Example: accepted at t=1000, a request at 1400 is rejected (400 < 500), and one at 1500
         * is accepted (500 is not < 500).
         */
        private fun requestTime(adConfig: ADConfigBean): Boolean {
            when (adConfig.ad_position.toInt()) {
                // Any other placement falls to the else branch and is never throttled.
                29,
                32 -> {
                    //2个点击点加上多次点击限制
                    if (System.currentTimeMillis() - sClickTime1 < 500) {
                        //这里禁止请求 (0.5s内点击过此请求)
                        return false
                    } else {
                        sClickTime1 = System.currentTimeMillis()
                    }
                }
                31,
                33 -> {
                    //2个点击点加上多次点击限制
                    if (System.currentTimeMillis() - sClickTime2 < 500) {
                        //这里禁止请求 (0.5s内点击过此请求)
                        return false
                    } else {
                        sClickTime2 = System.currentTimeMillis()
                    }
                }
                else -> {
                    //不做限制
                }
            }
            return true
        }
    }
}
