package com.rallatec.cartoon.mankan.module.home.ad;

/**
 * Holds one ad configuration entry as the ad list request returns it, with every field kept as a
 * string. It also defines int constants for ad network types and reader ad positions.
 */
public class ADConfigBean {

    public static final int TYPE_GDT = 1;//广点通

    public static final int POSITION_BOOK_READER_BOTTOM = 29;//阅读底部

    public static final int TYPE_360 = 2;//360
    public static final int TYPE_INMOBI = 3;//inmobi
    public static final int TYPE_OWN = 4;//原生
    public static final int POSITION_READER_BETWEEN_CHAPTER_5 = 31;//阅读中间5
    public static final int POSITION_BOOK_READER_BOTTOM_5 = 32;//阅读底部5

    public static final int TYPE_ADHUB = 7;
    public static final int POSITION_READER_BETWEEN_CHAPTER = 33;//阅读中间
    public static final int TYPE_DAOYOUDAO = 8;

    public String id;
    public String channel_id;
    public String ad_type;
    public String second_ad_type;
    public String app_name;
    public String app_type;
    public String app_id;
    /**
     * ADConfigs finds an entry by matching this string exactly against the position flag it is
     * given.
     */
    public String ad_position;
    public String ad_position_id;
    public String second_ad_position_id;
    public String title;
    public String description;// 广告描述
    public String ad_image_url;//广告图片
    public String ad_image_jump;
    public String creator;
    public String createtime;
    public String editor;
    public String edittime;
    /**
     * ADConfigs treats only exactly "1" as closed. Any other value, null included, leaves the ad
     * shown.
     */
    public String is_close;// 关闭广告

}
