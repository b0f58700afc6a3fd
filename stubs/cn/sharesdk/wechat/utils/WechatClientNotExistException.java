// Stand-in for ShareSDK's "微信 client missing" error, which can't be had here. The stand-in never raises it (shares are
// always reported done).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
