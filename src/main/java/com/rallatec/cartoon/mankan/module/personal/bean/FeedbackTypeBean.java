package com.rallatec.cartoon.mankan.module.personal.bean;

public class FeedbackTypeBean {
    public String id;//自增id
    public String name;//投诉原因
    /**
     * Category code 0 to 3, held as a string.
     */
    public String sortorder;//0:错误相关 1:更新意见 2:充值相关 3:功能服务
    public String webchat_id; //微信号
}
