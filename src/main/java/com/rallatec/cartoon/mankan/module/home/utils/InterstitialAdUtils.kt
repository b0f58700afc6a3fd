/*
 * Limits how often an interstitial ad is shown on the home screen tabs, and also shows it without
 * limits as a popup. showAD first asks countTime whether the tab currently selected in
 * HomeFragment.mPosition may show an ad today. countTime resets that tab's counter when the stored
 * date differs from today, and otherwise compares the counter against adTime. Only when an ad is
 * actually received does the listener show it and raise the counter of the tab selected at that
 * moment. Dates and counters persist through StorageUtils under "config", with one date key and
 * one counter key per tab.
 */
package com.rallatec.cartoon.mankan.module.home.utils

import android.app.Activity
import android.util.Log
import com.qq.e.ads.interstitial.AbstractInterstitialADListener
import com.qq.e.ads.interstitial.InterstitialAD
import com.qq.e.comm.util.AdError
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.common.util.StorageUtils
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs
import com.rallatec.cartoon.mankan.module.home.fragment.HomeFragment
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds one InterstitialAD for its whole life; showAD, showAsPopup and closeAsPopup all work on
 * this same instance.
 */
class InterstitialAdUtils(var mActivity: Activity) {
    /**
     * The keys adDate through adDate5 store, for tabs 0 to 5 in order, the day (yyyy-MM-dd) on
     * which that tab's counter was last reset.
     */
    private val adDate = "ad_date"

    private val adDate1 = "ad_date1"

    private val adDate2 = "ad_date2"
    private val adDate3 = "ad_date3"
    private val adDate4 = "ad_date4"
    private val adDate5 = "ad_date5"

    /**
     * Counter keys for tabs 0 to 5, in declaration order: adSmallCartoon, adRecommend, adRanking,
     * adBestSell, adMaid, adRecommendCartoon.
     */
    private val adSmallCartoon = "ad_small_cartoon"

    private val adRecommend = "ad_recommend"

    private val adRanking = "ad_ranking"
    private val adBestSell = "ad_best_sell"
    private val adMaid = "ad_maid"
    private val adRecommendCartoon = "ad_recommend_cartoon"

    /**
     * Compared with <=, so a tab shows at most three ads a day when every load succeeds. The reset
     * call allows one ad, counts 1 and 2 still pass, and count 3 blocks.
     */
    private val adTime = 2

    /**
     * The app id and the ad position id both come from string resources of the given activity.
     */
    private val iad = InterstitialAD(mActivity, mActivity.getString(R.string.ad_app_id), mActivity.getString(R.string.ad_interteristal_pos_id))

    fun showAD() {
        // Nothing is loaded when the tab is over its limit, is turned off by ADConfigs, or is not
        // one of positions 0 to 5.
        if (!countTime())
            return
        iad.setADListener(object : AbstractInterstitialADListener() {
            override fun onNoAD(error: AdError) {
                // A failed load only logs, and no counter changes, so the attempt does not count
                // toward the daily limit.
                val log = java.lang.String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.errorCode, error.errorMsg)
                Log.d("AD_DEMO", log)
            }

            override fun onADReceive() {
                iad.show()
                // The tab is read again here, when the ad arrives, to pick which counter to raise.
                // For a position outside 0 to 5 the ad is shown but not counted.
                when (HomeFragment.mPosition) {
                    0 -> {
                        // The value is read with a default of 0 and cast to Int, so the key must
                        // hold an Int. The incremented value is then written back.
                        var num = StorageUtils.getPreference(mActivity, "config", adSmallCartoon, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adSmallCartoon, ++num)
                    }
                    1 -> {
                        var num = StorageUtils.getPreference(mActivity, "config", adRecommend, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adRecommend, ++num)
                    }
                    2 -> {
                        var num = StorageUtils.getPreference(mActivity, "config", adRanking, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adRanking, ++num)
                    }
                    3 -> {
                        var num = StorageUtils.getPreference(mActivity, "config", adBestSell, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adBestSell, ++num)
                    }
                    4 -> {
                        var num = StorageUtils.getPreference(mActivity, "config", adMaid, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adMaid, ++num)
                    }
                    5 -> {
                        var num = StorageUtils.getPreference(mActivity, "config", adRecommendCartoon, 0) as Int
                        StorageUtils.setPreference(mActivity, "config", adRecommendCartoon, ++num)
                    }
                }
            }
        })
        // The listener is set before loading, so the receive callback is in place when the load
        // starts.
        iad.loadAD()
    }

    // Per home tab: resets the daily counter on a new day, otherwise allows the ad while under the limit
    private fun countTime(): Boolean {
        // This is today's date as text. Any stored value that differs from it, including a missing
        // one, means a new day has started.
        val fmt = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = fmt.format(Date())
        when (HomeFragment.mPosition) {
            0 -> {
                // The ADConfigs switch is checked before the date, so a tab that is turned off
                // neither resets its counter nor shows an ad.
                if (!ADConfigs.showAD("5")) return false
                // The first call on a new day records the date, sets the counter to zero and
                // allows the ad at once.
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adSmallCartoon, 0)
                    return true
                }
                // On the same day the ad is allowed while the counter is at most adTime; otherwise
                // control falls through to return false.
                if ((StorageUtils.getPreference(mActivity, "config", adSmallCartoon, 0) as Int) <= adTime) {
                    return true
                }
            }
            1 -> {
                // Tabs 1 to 5 repeat the logic of tab 0, each with its own ADConfigs key, date key
                // and counter key.
                if (!ADConfigs.showAD("4")) return false
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate1, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate1, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adRecommend, 0)
                    return true
                }
                if ((StorageUtils.getPreference(mActivity, "config", adRecommend, 0) as Int) <= adTime) {
                    return true
                }
            }
            2 -> {
                if (!ADConfigs.showAD("6")) return false
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate2, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate2, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adRanking, 0)
                    return true
                }
                if ((StorageUtils.getPreference(mActivity, "config", adRanking, 0) as Int) <= adTime) {
                    return true
                }
            }
            3 -> {
                if (!ADConfigs.showAD("7")) return false
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate3, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate3, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adBestSell, 0)
                    return true
                }
                if ((StorageUtils.getPreference(mActivity, "config", adBestSell, 0) as Int) <= adTime) {
                    return true
                }
            }
            4 -> {
                if (!ADConfigs.showAD("8")) return false
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate4, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate4, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adMaid, 0)
                    return true
                }
                if ((StorageUtils.getPreference(mActivity, "config", adMaid, 0) as Int) <= adTime) {
                    return true
                }
            }
            5 -> {
                if (!ADConfigs.showAD("9")) return false
                if (dateStr != StorageUtils.getPreference(mActivity, "config", adDate5, "")) {
                    StorageUtils.setPreference(mActivity, "config", adDate5, dateStr)
                    StorageUtils.setPreference(mActivity, "config", adRecommendCartoon, 0)
                    return true
                }
                if ((StorageUtils.getPreference(mActivity, "config", adRecommendCartoon, 0) as Int) <= adTime) {
                    return true
                }
            }
        }
        // Reached for tabs over their limit and for any position not in 0 to 5.
        return false
    }

    /**
     * Loads the same ad and shows it as a popup window, with no daily limit and no counting.
     */
    fun showAsPopup() {
        iad.setADListener(object : AbstractInterstitialADListener() {
            override fun onNoAD(error: AdError) {
                val log = java.lang.String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", error.errorCode, error.errorMsg)
                Log.d("AD_DEMO", log)
            }

            override fun onADReceive() {
                iad.showAsPopupWindow()
            }
        })

        iad.loadAD()
    }

    /**
     * Closes the popup window on the shared iad that showAsPopup opened.
     */
    fun closeAsPopup() {
        iad.closePopupWindow()
    }
}
