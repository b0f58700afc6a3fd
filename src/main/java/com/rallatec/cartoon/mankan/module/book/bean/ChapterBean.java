/*
 * Holds one chapter parsed from JSON, with nested summaries of its book and of the next and
 * previous chapters; selected is local UI state kept out of JSON.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChapterBean{

    @JSONField(
            deserialize = false,
            serialize = false
    )
    public boolean selected = false;

    /**
     * The is_delete fields here are Strings, so a check against this constant needs equals rather
     * than ==.
     */
    public static final String BOOK_DELETED = "1";


    public String creator;
    public String order;
    public BookInfoBean book_info;
    public String content_id;
    public String title;
    public String content;
    public String book_title;
    public String createtime;
    public int is_buy;
    public String words_count;
    /**
     * next_chapter and last_chapter have the same field set but are separate classes; either one
     * is null when the JSON leaves it out.
     */
    public NextChapterBean next_chapter;
    public LastChapterBean last_chapter;
    public String book_id;
    public int price;

    public static class BookInfoBean {
        public String book_title;
        public String is_delete;
        public String author_id;
        public String book_title_spell;
        public String author_name;
        public String chapter_count;
        public String join_bookcase;
        public String book_id;
    }

    public static class NextChapterBean {
        public String order;
        public String content_id;
        public int price;
        public String words_count;
        public String title;
    }

    public static class LastChapterBean {
        public String order;
        public String content_id;
        public int price;
        public String words_count;
        public String title;
    }

}
