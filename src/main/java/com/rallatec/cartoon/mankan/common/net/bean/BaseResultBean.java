package com.rallatec.cartoon.mankan.common.net.bean;

import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.UserConfig;

/**
 * The "result" object of every response: status and data, the paging fields of list answers and
 * the extra fields some endpoints put beside data.
 */
public class BaseResultBean<T> {
    public StatusBean status;
    public T data;

    //分页
    public int cur_page;
    public int total_page;
    public String total_num; // 总条数, digits
    public int num;

    //首页版本
    public String version;

    //漫画章节内容
    public ChapterBookInfo book_info;
    //用户配置：余额、自动购买、章节价格、分享
    public UserConfig data_info;

    //最后一页
    public String book_title;
    public int total_chuigeng_num;
    public int total_collect_num;
    public int total_reward_num;
    public int is_collection;
    public int is_cuigeng;
    public int lv;
    public int share_num;
    public int load_status;

    //专题、免费书单头部
    public String img_url;
    public String content;
    public String classify_name;
    public String font_color;
    public long end_time;

    //反馈联系方式
    public String qq;
    public String phone;
    public String work_time;
}
