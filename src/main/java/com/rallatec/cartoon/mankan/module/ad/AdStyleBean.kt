/*
 * Integer codes for the ad display styles that AdUtils dispatches on via adStyle.
 */
package com.rallatec.cartoon.mankan.module.ad

/**
 * 广告样式
 */
class AdStyleBean {
    companion object {
        const val SPLASH_STYLE = 0    //启动页广告样式
        const val BANNER_STYLE = 1      //横幅显示样式
        const val BOOK_COVER_STYLE = 2  //书封样式
        const val IMAGE_TEXT_STYLE = 3  //图文混排样式
    }
}
