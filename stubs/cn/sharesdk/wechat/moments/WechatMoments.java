// Stand-in for ShareSDK's 微信朋友圈 platform, which can't be had here: only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
