/*
 * Notice data. For in-app letters MessageCenter builds it from a NotifyBean, putting
 * notify_link_type into both link_type and, parsed, type.
 */
package com.rallatec.cartoon.mankan.module.message.bean;

public class MessageNotifyBean {
    public String id;
    public String logo;
    public String title;
    public String book_id;
    public String content;
    public String url;
    public String sortorder;
    public int is_read;
    public String link_type;
    public long msg_time;
    //过期时间
    public long message_past_time;
    public String img_url;
    public int type;

}
