/*
 * Maps one recommended book entry from JSON, mostly as strings, including the slide_name,
 * slide_pic and slide_url fields and a loosely typed book_img. Keys absent from a response leave
 * their fields null.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class RecommendBookInfo {
    public String id;
    public String book_id;
    public String pen_name;
    public String intro;
    public String logo;
    public String is_delete;
    public String count;
    /**
     * notic and notice are separate fields, and each is filled only from its own JSON key.
     */
    public String notic;
    public String notice;
    public String img_url;
    public String user_id;
    public String create_time;
    public String edit_time;
    public String creator_id;
    public String editor_id;
    public String classify_id;
    public String book_title;
    public String author_name;
    public String pic_author;
    public String word_author;
    public String public_name;
    public String wechat_id;
    public String status;
    public String addip;
    public String is_exclusive;
    public String time_limit;
    /**
     * type and sort sit beside type_id and sortorder; each maps its own key independently.
     */
    public String type;
    public String sort;
    public String load_status;
    public String is_vip;
    public String is_first;
    /**
     * The counters are strings, so parse them before arithmetic and allow for null or non-numeric
     * text.
     */
    public String total_amount_num;
    public String total_click_num;
    public String month_amount_num;
    public String week_amount_num;
    public String total_comment_num;
    public String total_dianzan_num;
    public String total_collect_num;
    public String last_chapter_id;
    public String last_chapter_title;
    public String slide_name;
    public String month_click_num;
    public String week_click_num;
    public String month_dianzan_num;
    public String week_dianzan_num;
    public String month_collect_num;
    public String week_collect_num;
    public String is_order_pay;
    public String pay_money;
    public String book_edit_time;
    public String channel_id;
    public String zz_notice;
    public String logo_hb;
    public String username;

    //slide_pic是轮播拥有的，里面存放图片路径。
    public String slide_pic;
    public String slide_url;


    /**
     * Declared as Object, so the parser keeps whatever JSON type arrives, such as an object, array
     * or string. Callers must check the runtime type before casting.
     */
    public Object book_img;
    public String time_limits;
    public List<String> tag;
    public String is_person;
    public String total_reward_num;
    public String total_chuigeng_num;
    public String xiaoshuo_id;
    public String xiaosuo_title;
    public String is_img_ok;
    public String class_name;
    public String type_id;
    public String c_color;

    public String special_name;

    public String commend_img;

    public String content;

    public String show_code;

    public String sortorder;

    /**
     * webchat_id and wechat_id are both kept, and each is bound to its own key.
     */
    public String webchat_id;
}
