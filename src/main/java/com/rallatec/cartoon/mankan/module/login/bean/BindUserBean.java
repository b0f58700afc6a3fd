/*
 * Plain data holder for a bound user's profile, identifiers and account balance, all as strings.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class BindUserBean {
    public String phone;
    public String headimgurl;
    public String nickname;
    public String open_id;
    public String user_id;
    public String user_name;
    public String device_id;
    public String account_balance;
}
