/*
 * Holds the entry point that AdUtils calls for ad type 8 when the config has a provider position
 * id.
 */
package com.rallatec.cartoon.mankan.module.ad

import android.app.Activity
import android.view.ViewGroup

import com.rallatec.cartoon.mankan.module.home.ad.ADConfigBean

class DurianAdUtils {
    companion object {
        fun fetchAd(activity: Activity,
                    adContainer: ViewGroup?,
                    adConfig: ADConfigBean) {
        }
    }
}
