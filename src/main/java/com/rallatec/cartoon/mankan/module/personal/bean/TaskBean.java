package com.rallatec.cartoon.mankan.module.personal.bean;

import java.util.List;

/**
 * Tasks grouped into four lists that share one item type, plus the task types and the sign info.
 */
public class TaskBean {
    public List<TaskInfoBean> read_info;//阅读任务信息
    public List<TaskInfoBean> novice_info;//新手任务信息
    public List<TaskInfoBean> routine_info;//常规任务信息
    public List<TaskInfoBean> daily_info;//日常任务信息
    public List<TaskTypeBean> all_task;//任务类型
    public SignBean sign_info;//签到信息
    /**
     * Non-static inner classes: each instance holds a reference to its enclosing TaskBean.
     */
    public class TaskTypeBean {
        public String task_code;// 任务编码
        public String task_name;//任务名称 '1-读书赚金币2-阅卡免费看书3-邀请好友4-签到签到5-绑定手机绑定手机可获得6-完善信息完善信息可获得7-分享8-新手必看9-接受app所有信息'

    }
    /**
     * target and curr_target are strings, so parse both before comparing progress.
     */
    public class TaskInfoBean{
        public String task_id;//用户任务id
        public String target;//完成任务目标
        public String curr_target;//当前任务完成量
        public String receive_status;//奖励是否领取0为未领取，1为领取
        public String coin;//获得金币
        public String integral;//获得积分
        public String receive_app_id;//接收app id
        public String receive_app_version;//接受app 版本号
        public String receive_time;//奖励领取时间
        public String task_name;//任务名称1-读书赚金币2-阅卡免费看书3-邀请好友4-签到签到5-绑定手机绑定手机可获得6-完善信息完善信息可获得7-分享8-新手必看9-接受app所有信息
        public String task_code;//任务编码
    }
}
