// Stand-in for ShareSDK's 微信好友 platform, which can't be had here: only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
