package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * The Alipay order of a recharge: ali_pay is the signed order string handed to PayTask.pay.
 */
public class AliOrderBean {

    public String ali_pay;

}
