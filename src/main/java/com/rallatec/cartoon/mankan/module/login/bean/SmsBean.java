/*
 * Holds a phone number and a code along with a long time and an int duration.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class SmsBean {
    public String tel;
    public String code;
    public long time;

    public int duration;
}
