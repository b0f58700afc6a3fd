/*
 * Holds a chapter's title, order and ids, and the content ids and order values of its next and
 * last chapters, all as strings.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class SimpleChapterBean {

    public String book_title;
    public String title;

    public String order;
    public String content_id;
    public String book_id;
    public String chapter_count;
    public String next_content_id;
    public String last_content_id;
    public String last_order;
    public String next_order;

}
