/*
 * Callbacks that the ad fetchers report to: load failure or success, click, close, and the raw ad
 * object.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.view.View

interface BaseAdListener {
    //广告加载失败
    fun onAdLoadFailed()

    //广告加载成功
    fun onAdLoadSucceeded(view: View?)

    //广告点击
    fun onAdClicked()

    //广告关闭
    fun onADClosed()

    //传过来的广告
    fun onBackAd(ad: Any)
}
