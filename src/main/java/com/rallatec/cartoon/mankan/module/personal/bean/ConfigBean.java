/*
 * Carries switches for the test channel and contribution display, plus an invite page URL.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class ConfigBean {
    public int is_test_channel;//是否是测试渠道
    public int is_tougao;//是否显示投稿功能0为显示1为不显示
    public String h5_url;//邀请码活动地址
}
