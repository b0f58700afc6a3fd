/*
 * Push notification payload. sendNotification parses notify_link_type as an int to pick the screen
 * a tap opens, and skips any bean whose link type is empty.
 */
package com.rallatec.cartoon.mankan.module.message.bean;

public class NotifyBean {
    public String notify_id;
    public String notify_content_id;
    public String notify_url;
    public String notify_link_type;
    public String notify_theme;
    public String notify_img_url;
    public String notify_book_id;
    public String sortorder;
    public String notify_content;
    public long notify_time;
    public long message_past_time;



}
