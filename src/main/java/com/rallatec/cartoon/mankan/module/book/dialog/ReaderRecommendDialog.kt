/*
 * Shows a recommendation dialog whose cover image comes from an AdRecommendBean. Tapping the cover
 * routes to the bean's url and closes the dialog, and tapping close only closes it. The companion
 * show is the throttled entry point, the constructor binds the views and listeners, and the
 * overridden dismiss checks the host Activity first.
 */
package com.rallatec.cartoon.mankan.module.book.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean

class ReaderRecommendDialog constructor(context: Context, private val mAdRecommendBean: AdRecommendBean)
    : Dialog(context, R.style.dialog_style), View.OnClickListener {

    private lateinit var mCover: ImageView
    internal var mActivity: Activity? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        // The constructor's context must be an Activity, because any other Context makes this cast
        // throw.
        mActivity = context as Activity
        setContentView(R.layout.dialog_reader_rmd_layout)

        mCover = findViewById(com.rallatec.cartoon.mankan.R.id.cover)
        GlideImageLoader.load(mAdRecommendBean.img_url, mCover, GlideImageLoader.getEmptyConfig())

        setOnClickListener(R.id.close, com.rallatec.cartoon.mankan.R.id.cover)
    }

    /**
     * Shows the dialog and then reloads the cover with img_url in place of the bean's image.
     */
    fun show(img_url: String) {
        show()
        GlideImageLoader.load(img_url, mCover, GlideImageLoader.getEmptyConfig())
    }

    private fun setOnClickListener(vararg list: Int) {
        list.forEach { findViewById<View>(it).setOnClickListener(this) }
    }


    /**
     * Dismissal is skipped when the host Activity is null or already finishing.
     */
    override fun dismiss() {
        if (mActivity != null && !mActivity!!.isFinishing) {
            super.dismiss()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> dismiss()
            com.rallatec.cartoon.mankan.R.id.cover -> {
                UrlRouter.from(mActivity).jump(mAdRecommendBean.url)
                dismiss()
            }

        }


    }


    companion object {

        /**
         * Shared by every instance, this holds the time of the last dialog the companion show
         * actually displayed.
         */
        private var sClickTime: Long = 0

        fun show(activity: Activity, adRecommendBean: AdRecommendBean): ReaderRecommendDialog? {
            if (activity.isFinishing)
                return null
            // Calls within 500 ms of the last shown dialog are dropped: after one is shown at
            // t=1000, a call at t=1300 returns null and one at t=1600 shows.
            if (System.currentTimeMillis() - sClickTime < 500)
                return null

            sClickTime = System.currentTimeMillis()
            val dialog = ReaderRecommendDialog(activity, adRecommendBean)
            dialog.show()
            return dialog
        }

    }


}
