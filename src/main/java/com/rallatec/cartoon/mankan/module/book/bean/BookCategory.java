/*
 * Maps one category option record of the JSON form in the comment below; every field, including
 * the ids and times, is kept as a string.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

/**
 *  {"option_id":"1","name":"月票榜","types":"0","creator_id":"1","create_tim":"0","editor_id":"0","edit_time":"0","addip":"0",
 *  "is_delete":"0"
 */

public class BookCategory {
    public String option_id;
    public String name;
    public String types;
    public String creator_id;
    public String create_tim;
    public String editor_id;
    public String edit_time;
    public String addip;
    public String is_delete;
}
