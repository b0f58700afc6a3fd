/*
 * Holds one banner slide's fields as strings, plus an int type and an is_close flag whose two
 * values are named by UN_CLOSED (0) and CLOSED (1).
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class BannerItem {
    public String position_id;
    public String slide_cid;
    public String slide_name;
    public String slide_url;
    public String slide_pic;
    public String listorder;
    public String webchat_id;
    public static final int UN_CLOSED = 0;
    public static final int CLOSED = 1;

    public int type;
    public int is_close;// 是否关闭
}
