// Stand-in for ShareSDK's QQ空间 platform, which can't be had here: only its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
