package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Describe:用户信息
 */

public class UserBean {

    /** 用户ID */
    public String user_id;

    /** 用户名 */
    public String user_name;

    /** 用户头像 */
    public String headimgurl;

    /** 用户电话 */
    public String phone;

    /** 创建时间 */
    public String reg_time;

    /** 更新时间 */
    public String last_req_time;

    /** 用户密码 */
    public String password;

    /** 用户昵称 */
    public String nickname;

    /** 用户性别 */
    public String sex;

    /** 用户国家 */
    public String country;

    /** 用户省份 */
    public String province;

    /** 用户城市 */
    public String city;

    /** 微信ID */
    public String webchat_id;

    /** 注册IP */
    public String reg_ip;

    /** 设备ID */
    public String device_id;

    /** 客户端ID */
    public String client_id;

    /** 推送ID */
    public String device_token;

    /** 积分 */
    public int consume_coin;

    /** 抽奖金币收益 */
    public int give_coin;

    /**
     * Many numeric values in this class are strings, while coin totals, sign state and login_type
     * are ints, so parse before comparing.
     */
    public String icon;

    /** 手机类型,1,android,2,ios */
    public String phone_model;

    /** 用户标识 */
    public String user_token;

    /** 是否绑定,0,未绑定,1,绑定 */
    public int is_binding;

    /** 等级 */
    public String user_rank;

    /** vip等级 */
    public String vip_rank;

    /** 签到次数 */
    public int total_diamond;

    /** 总金币 */
    public int total_coin;

    /** 是否签到 */
    public int is_sign;

    /** 最后签到距离时间 */
    public int last_time;

    /** 签到领币 */
    public int sign_coin;

    /** 用钻石花费 */
    public int spend_diamond;

    /** 总花费金不 */
    public int total_consume_coin;

    /** 用户账户余额 */
    public int account_balance;

    /** 用户微信授权码 */
    public String open_id;

    public String unionid;

    /**
     * 用户等级编号
     */
    public String level_num;

    /**
     * 用户等级字符
     */
    public String level_char;

    /**
     * 用户鲜花数量
     */
    public String flower_num;

    /**
     * 读书卡数量
     */
    public String read_card_num;

    /**
     * 是否已完成阅读任务列表
     * Y 完成
     * N 未完成
     */
    public String is_task;

    /**
     * 用户手机imei号
     */
    public String IEMI;

    /**
     * 用户手机imsi号
     */
    public String IMSI;

    /**
     * 测试苹果用户code
     */
    public String apple_code;

    /**
     * 当前用户积分
     */
    public String cur_integral;

    /**
     * 最大积分
     */
    public String max_integral;

    /**
     * 最小积分
     */
    public String min_integral;

    /**
     * 是否删除(1为删除)
     */
    public String is_delete;

    /**
     * 开通会员方式 1金币 2 微信 3 支付宝
     */
    public String is_pay;

    /**
     * 自动支付开关，0关闭，1打开
     */
    public String auto_pay;

    /**
     * 折扣
     */
    public String chapter_discount;
    /**
     * 未绑定微信
     */
    public static final String UNBIND_WX = "0";
    /**
     * 已绑定微信
     */
    public static final String BIND_WX = "1";

    /**
     * UNBIND_WX and BIND_WX above use the same "0"/"1" text codes as is_binding.
     */
    public String remind_update;

    /**
     * 登录类型
     */
    public int login_type;

}
