/*
 * Sign-in summary: the points description, the sign status, intro text and today's points.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class DataInfo {
    public String miaoshu;//积分描述
    public int is_qd;//签到状态,1.未签到.2已签到
    public String intro;
    public String today;//积分
}
