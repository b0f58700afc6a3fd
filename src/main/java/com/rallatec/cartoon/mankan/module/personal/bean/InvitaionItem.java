package com.rallatec.cartoon.mankan.module.personal.bean;

public class InvitaionItem {
    public String from_user_id;//邀请人ID
    public String from_nickname;//邀请人昵称
    public String from_headimgurl;//邀请人头像
    public String user_id;//接受邀请的人ID
    public String nickname;//受邀请人昵称
    public String headimgurl;//受邀请人头像
    /**
     * coin is a string, so parse it before doing any arithmetic.
     */
    public String coin;//获得的金币数
    public String add_time;//获得金币时间
}
