/*
 * Public payment order fields in which timeStamp is an int and every other field a string.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class WxOrderBean {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public int timeStamp;
    public String sign;

}
