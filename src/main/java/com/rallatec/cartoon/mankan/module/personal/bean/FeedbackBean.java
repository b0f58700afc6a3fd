package com.rallatec.cartoon.mankan.module.personal.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Complaint record. wrong_type and wrong_type_info are comma-separated lists, so the Nth code
 * pairs with the Nth description.
 */
public class FeedbackBean {
    public String id;//自增id
    //投诉人id
    public String user_id;
    //投诉人昵称
    public String user_name;
    //投诉人头像
    public String user_img_url;
    //投诉人微信
    public String contact;
    //投诉原因编码半角逗号分隔
    public String wrong_type;
    //投诉原因描述半角逗号分隔
    public String wrong_type_info;
    //投诉内容
    public String wrong_content;
    //投诉时间
    public String wrong_time;
    //投诉渠道编号
    public String channel_id;
    public String webchat_id;
    //被投诉人图片
    public String flag_img_url;
    //被投诉的id
    public String flag;
    //被投诉内容
    public String flag_content;
    //被投诉时间
    public String flag_time;
    //是否阅读
    public String is_read;
    //是否通过
    //错误 待处理  正确 已处理  * 未阅读
    public String is_through;

    /**
     * UI-only state. fastjson neither writes nor reads this field, so it stays false after
     * parsing.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean select = false;

    /**
     * Same rule as select: the expanded state never comes from the server or goes to it.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean expand = false;
}
