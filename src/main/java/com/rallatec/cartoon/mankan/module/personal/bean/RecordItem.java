package com.rallatec.cartoon.mankan.module.personal.bean;

public class RecordItem {
    public String id;//自增id
    public String create_time;//订单生成时间
    public String order_time;//审核时间
    /**
     * type and direction are separate codes. type 1/2 means recharge/earning, and direction 1/2
     * means income/expense.
     */
    public String type;//订单类型1，充值，2收益
    public String money;//商品金额
    public String direction;//方向1是收入，2是支出
    public String class_id;//分类编号
    public String diamond;//获得积分
    public String coin;//获得金币
    public String miaoshu;//描述
    public String other_id;//对方id
    public String user_id;//用户id
    public String webchat_id;//渠道编号
}
