/*
 * Recharge option data in which every amount is a string.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class RechargeRateBean {

    public String coin;
    public String total_fee;
    public String money;
    public String give_coin;
    public String give_money;
    /**
     * Client-side state toggled by RechargeAdapter; it starts false.
     */
    public boolean selected = false;
}
