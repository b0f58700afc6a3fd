package com.rallatec.cartoon.mankan.module.personal.bean;

import java.util.List;

public class SignBean {
    public String read_card_id;//阅卡id
    public String coin;
    public int total_num;//总签到次数
    public int day_num;//总签到天数
    public String sign_time;//签到时间
    public List<SignInfoBean> cfg;//签到信息

    /**
     * Non-static inner class, so every instance needs and keeps a reference to an enclosing
     * SignBean.
     */
    public class SignInfoBean {
        public String no;//签到第几天
        public String coin;//签到的金币数
        public int is_today;//是否签到
        public String sign_time;//签到时间
    }
}
