/*
 * One-method listener that PaymentVersion calls with an integer outcome code.
 */
package com.rallatec.cartoon.mankan.module.home.ad

interface CallBack {
    fun onCallBack(type: Int)
}
