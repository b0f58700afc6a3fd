/*
 * String fields of one recharge record as listed by ChargeAdapter.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class ChargeBean {
    public String user_id;
    public String user_name;
    public String flag;
    public String order_no;
    /**
     * Amount in hundredths; ChargeAdapter parses it as an integer and divides it by 100.
     */
    public String total_fee;
    public String finish_time;
    public String pay_type;
    public String pay_type_info;
    public String coin;
    public String create_time;
}
