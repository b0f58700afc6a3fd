/*
 * Plain string holder for order response fields. It has no logic, so checking return_code,
 * result_code or retcode is left to callers.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class QQOrderBean {

    public String trade_type;
    public String prepay_id;
    public String appid;
    public String mch_id;
    public String nonce_str;
    public String sign;
    public String return_code;
    public String return_msg;
    public String result_code;
    public String err_code;
    public String err_code_des;
    public String retcode;
    public String retmsg;

}
