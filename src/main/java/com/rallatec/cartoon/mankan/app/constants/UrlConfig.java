/*
 * Holds base URLs for the app API, error logging, page-view statistics and the WeChat and Weibo
 * user-info services. APP_HOST is read from the host string resource, or falls back to a fixed
 * address when Xutils has no context at class initialization.
 */
package com.rallatec.cartoon.mankan.app.constants;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;

/**
 * 网络接口的URL配置
 */

public class UrlConfig {
    //判断是否初始化来决定使用默认配置或者文件配置
    public static final String APP_HOST =Xutils.getContext()==null?"http://api.cartoonapp.example/":Xutils.getContext().getString(R.string.host);
    public static final String APP_ERROR_LOG_HOST = "https://log.cartoonapp.example/";

    public static final String APP_PVUV_STATICS_HOST = "http://stats.cartoonapp.example/";
    public static final String WX_USER_INFO_HOST = "https://api.weixin.qq.com/";
    public static final String SINA_USER_INFO_HOST = "https://api.weibo.com/";

}
