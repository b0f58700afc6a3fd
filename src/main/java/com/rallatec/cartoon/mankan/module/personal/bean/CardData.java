package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Reading card record. State, type and flag codes are strings, so compare them as text, for
 * example state "2" rather than 2.
 */
public class CardData {

    public String id;//阅读卡id
    public String create_time;//总创建时间
    public String edit_time;//总表更新时间
    public String user_id;//用户编号
    public String webchat_id;//微信编号
    public String read_type;//总阅读卡类型0为局部阅读卡，1为全局阅读卡
    public String begin_time;//开始时间yyyy-MM-dd hh:mm:ss
    public String end_time;//结束时间yyyy-MM-dd hh:mm:ss
    public String state;//总阅读卡状态0为未生效，1为被动生效中，2主动生效中，3主动过期
    public String is_effective;//是否被动生效1
    public String is_delete;//是否删除0为正常，1为删除
    public String read_time;//阅读时间分钟
    public String down_time;//时间倒数
    public String lose_time;//卡失效时间
}
