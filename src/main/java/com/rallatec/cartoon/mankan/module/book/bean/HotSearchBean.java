/*
 * Maps one search-term record of the JSON form in the comment below; every field, including the
 * numeric-looking total and times, is a string.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

/**
 *  {"search_id":"41","name":"火爆","book_type":"3","total":"0","create_time":"1508382878","edit_time":"1508382878","status":"1"}
 */

public class HotSearchBean {
    public String search_id;
    public String name;
    public String book_type;
    public String total;
    public String create_time;
    public String edit_time;
    public String status;
}
