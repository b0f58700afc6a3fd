/*
 * Shows a self-served ad described by an ADConfigBean. When the config has an image URL, Picasso
 * loads it into a view chosen by adStyle, the view is placed in the container and the result is
 * reported through BaseAdListener. With no URL, or when loading fails, AdUtils.fetchRenderAd takes
 * over with the same arguments. Style 0 also runs a five-second skip countdown on a Timer whose
 * ticks are posted to the main thread. Show and click events go through AdUtils.pVUVAd, and clicks
 * open CommonH5Activity at ad_image_jump.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity
import com.rallatec.cartoon.mankan.common.util.DisplayUtils
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Timer
import java.util.TimerTask

class OwnAdUtils {

    companion object {

        /**
         * Builds and adds views directly, so it must run on the main thread. adStyle selects both
         * the layout params and the view that shows the image, and the layout argument is only
         * read by style 2.
         */
        fun fetchSplashAd(
            activity: Activity,
            container: ViewGroup?,
            adConfig: ADConfigBean,
            skipContainer: TextView?,
            adStyle: Int,
            layout: Int,
            adListener: BaseAdListener?
        ) {
            // With no container given, a new detached FrameLayout is used, and that same frame is
            // what the listener receives on success.
            val adContainer = container ?: FrameLayout(activity)
            // An empty or null image URL skips this ad entirely and delegates to
            // AdUtils.fetchRenderAd.
            if (TextUtils.isEmpty(adConfig.ad_image_url)) {
                AdUtils.fetchRenderAd(
                    activity,
                    adContainer,
                    skipContainer,
                    adConfig,
                    adStyle,
                    layout,
                    adListener
                )
                return
            }
            // Image view taken from the inflated layout, if the style provides one
            var cover: ImageView? = null
            var params: FrameLayout.LayoutParams? = null
            when (adStyle) {
                0 -> {
                    params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Seconds left, captured by the timer task and only changed inside main-thread
                    // posts. Starting at 5, the label shows 5, then 4 after the first tick at 1000
                    // ms. At the fifth tick (5000 ms) time reaches 0, and onADClosed fires instead
                    // of a label update.
                    var time = 5
                    skipContainer?.let {
                        val text =
                            String.format(activity.getString(R.string.ad_click_to_skip), time)
                        skipContainer.text = text
                    }
                    // Daemon timer, so it does not keep the process alive; it first runs after
                    // 1000 ms and then every 1000 ms.
                    val timer = Timer(true)
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // Ticks arrive on the timer thread, and posting to the main thread
                            // keeps both time and the TextView touched from one thread.
                            AndroidSchedulers.mainThread().scheduleDirect {
                                time -= 1
                                if (time == 0) {
                                    adListener?.onADClosed()
                                } else {
                                    skipContainer?.let {
                                        val text = String.format(
                                            activity.getString(R.string.ad_click_to_skip),
                                            if (time > 0) time else 0
                                        )
                                        skipContainer.text = text
                                    }
                                }
                            }
                        }
                    }, 1000, 1000)
                    // Only splash listeners receive the timer, which lets them cancel the
                    // countdown themselves.
                    if (adListener is SplashAdListener) {
                        adListener.onFastADClosed(timer)
                    }
                    // Cancelling first stops later ticks, so the countdown does not raise
                    // onADClosed on top of the skip.
                    skipContainer?.setOnClickListener {
                        timer.cancel()
                        adListener?.onADClosed()
                    }
                }
                1 -> {
                    params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dip2px(activity, 50f)
                    )
                }
                2 -> {
                    params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // container is used only to compute layout params and the view is not
                    // attached; on success the listener receives the image's root view instead.
                    // The layout must contain an ImageView with id cover, or the cast throws.
                    val view = LayoutInflater.from(activity).inflate(layout, container, false)
                    cover = view.findViewById<View>(com.rallatec.cartoon.mankan.R.id.cover) as ImageView
                    val title = view.findViewById<TextView>(com.rallatec.cartoon.mankan.R.id.book_title)
                    val desc = view.findViewById<TextView>(R.id.desc)
                    title?.text = if (adConfig.title != null) adConfig.title else ""
                    desc?.text = if (adConfig.description != null) adConfig.description else ""
                    view.setOnClickListener {
                        CommonH5Activity.actionStart(activity, adConfig.ad_image_jump, "广告")
                        AdUtils.pVUVAd("ad_click", adConfig)
                    }
                }
                3 -> {
                    params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Uses a fixed layout regardless of the layout argument, and
                    // ad_chapter_container must be an ImageView.
                    val view = View.inflate(activity, R.layout.layout_ad_360_container, null)
                    val title = view.findViewById<View>(R.id.ad_360_title) as TextView
                    cover = view.findViewById<View>(R.id.ad_chapter_container) as ImageView
                    title.text = if (adConfig.title != null) adConfig.title else ""
                }
                else -> {
                    params = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
            // Styles 0, 1 and any other value have no inflated image view, so a bare ImageView
            // stretched with FIT_XY is created.
            val imageView = cover ?: ImageView(activity).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            Picasso.with(activity).load(adConfig.ad_image_url).into(imageView, object : Callback {
                override fun onSuccess() {
                    when (adStyle) {
                        2 -> {
                            // Style 2 leaves adContainer untouched and hands over the root of the
                            // loaded image view.
                            adListener?.onAdLoadSucceeded(getRootView(imageView))
                        }
                        3 -> {
                            adContainer.removeAllViews()
                            // Inserted at index 0 after clearing, so the container holds only this
                            // ad view.
                            adContainer.addView(getRootView(imageView), 0, params)
                            adListener?.onAdLoadSucceeded(adContainer)
                        }
                        else -> {
                            adContainer.removeAllViews()
                            adContainer.addView(imageView, 0, params)
                            adListener?.onAdLoadSucceeded(adContainer)
                        }
                    }
                    // The show event is logged only after the image has loaded, never on failure.
                    AdUtils.pVUVAd("ad_show", adConfig)
                }

                override fun onError() {
                    // A failed image load falls back to the same rendering path used when no image
                    // URL is set.
                    AdUtils.fetchRenderAd(
                        activity,
                        adContainer,
                        skipContainer,
                        adConfig,
                        adStyle,
                        layout,
                        adListener
                    )
                }
            })
            // Set before the image finishes loading, so a click on the container opens the jump
            // page and logs a click even while the image is still pending.
            adContainer.setOnClickListener {
                CommonH5Activity.actionStart(activity, adConfig.ad_image_jump, "广告")
                AdUtils.pVUVAd("ad_click", adConfig)
            }
        }
    }
}
