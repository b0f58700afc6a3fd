/*
 * Carries the result of a bind. result flags success, and type holds one of the TYPE_ codes, or -1
 * when it is unset.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class BindInfo {

    public static final int TYPE_PHONE = 1;//手机
    public static final int TYPE_WX = 2;//微信
    public static final int TYPE_QQ = 4;//QQ
    public static final int TYPE_WEIBO = 8;//微博

    public boolean result = false;

    public int type = -1;
}
