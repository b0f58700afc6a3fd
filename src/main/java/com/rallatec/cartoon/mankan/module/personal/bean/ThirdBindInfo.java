/*
 * Reports whether WeChat, QQ and Weibo are each bound. Each flag is 1 (BIND_SUCCESS) when bound
 * and 0 (BIND_FAIL) when not.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class ThirdBindInfo {

    /**
     * 绑定成功
     */
    public static final int BIND_SUCCESS = 1;

    /**
     * 绑定失败
     */
    public static final int BIND_FAIL = 0;

    public int is_weixin_bind;//是否绑定微信,1,绑定,0,未绑定

    public int is_qq_bind;//是否绑定QQ,1,绑定,0,未绑定

    public int is_weibo_bind;//是否绑定微博,1,绑定,0,未绑定
}
