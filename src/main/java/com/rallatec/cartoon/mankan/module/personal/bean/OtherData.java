/*
 * Reading-info paging and totals: a counter, the current and total pages, and the points total.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class OtherData {
    public String num;//正计时
    public String cur_page;
    public String total_page;//总页数
    public String total_num;//积分总数
}
