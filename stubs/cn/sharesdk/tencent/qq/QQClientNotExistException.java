// Stand-in for ShareSDK's "QQ client missing" error, which can't be had here. The stand-in never raises it (shares are
// always reported done).
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
