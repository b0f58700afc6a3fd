/*
 * One day's sign-in reward: its order, the points given, and whether today is signed.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class Data {
    public int id;
    public String diamond_name;//积分名称
    public String days;//签到顺序
    public String diamond;//当天签到赠送积分
    public int er;
    public int today_qd;//今天是否签到过，1为签到，0为未签到
}
