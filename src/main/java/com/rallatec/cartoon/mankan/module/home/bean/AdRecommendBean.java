/*
 * Plain mutable holder for one record. Every field is a public String, including ids, sort, click
 * total, online flags and start and end dates, so callers must parse any numbers themselves.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class AdRecommendBean {
    public String id;
    public String title;
    public String img_url;
    public String url;
    public String sort;
    public String is_online;
    public String edittime;
    public String createtime;
    public String is_delete;
    public String app_id;
    public String book_title;
    public String last_chapter_title;
    public String book_id;
    public String online_start_date;
    public String online_end_date;
    public String total_click_num;
    public String link_type;
}
