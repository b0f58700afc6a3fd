/*
 * Data holder for the string fields of a phone login result.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class PhoneLoginBean {
    public String user_id;
    public String user_name;
    public String webchat_id;
    public String phone;
    public String nickname;
}
