package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Alarm reminder settings. Every field is a string, including the 0/1 switch and the 24-hour hour.
 */
public class AlarmSettings {
    public String user_id;//用户编号
    public String webchat_id;//微信编号
    public String is_open;//是否开启：0，关闭，1开启
    public String clock_time_h;//闹钟时，24h时间
    public String clock_time_i;//闹钟分
    public String create_time;//创建时间
    public String edit_time;//更新时间
    public String registration_id;//android推送id
    public String app_key;//业务模块编码
}
