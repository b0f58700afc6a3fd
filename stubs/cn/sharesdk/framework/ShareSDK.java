// Stand-in for ShareSDK, which can't be had here: gives a stand-in Platform for any platform name (see Platform).
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
