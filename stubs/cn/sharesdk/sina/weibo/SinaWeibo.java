// Stand-in for ShareSDK's 新浪微博 platform, which can't be had here: only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
