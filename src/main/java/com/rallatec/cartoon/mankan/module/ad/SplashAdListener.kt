package com.rallatec.cartoon.mankan.module.ad

import java.util.Timer

/**
 * The countdown timer is passed through onFastADClosed, so implementers can cancel it.
 */
interface SplashAdListener : BaseAdListener {

    /**
     * 开屏倒计时开始时回调
     *
     * @param timer 倒计时所用的计时器
     */
    fun onFastADClosed(timer: Timer)

    /**
     * 剩余时间
     * @param millisUntilFinished 剩余时间
     */
    fun onADTick(millisUntilFinished: Long)

}
