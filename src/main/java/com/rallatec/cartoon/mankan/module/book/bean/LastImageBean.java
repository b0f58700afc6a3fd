/*
 * Holds string fields for an image linked to a book through book_id, with its own id, url and
 * delete flag.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class LastImageBean {
    public String book_id;
    public String book_title;
    public String img_url;
    public String type_id;
    public String create_time;
    public String end_time;
    public String is_delete;
    public String url;
    public String id;
    public String webchat_id;
}
