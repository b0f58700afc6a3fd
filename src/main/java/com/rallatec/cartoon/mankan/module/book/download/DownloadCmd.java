/*
 * EventBus command for the download service. code picks one of eight actions, and the other fields
 * carry the book, chapter, user or lists that action needs.
 */
package com.rallatec.cartoon.mankan.module.book.download;

import java.util.List;

public class DownloadCmd {

    public static final int PAUSE_CHAPTER = 0;
    public static final int PAUSE_BOOK = 1;
    public static final int RESUME_CHAPTER = 2;
    public static final int RESUME_BOOK = 3;
    public static final int PAUSE_ALL = 4;
    public static final int RESUME_ALL = 5;
    public static final int DELETE_CHAPTERS = 6;
    public static final int DELETE_BOOKS = 7;


    public int code;
    public String book_id;
    public String user_id;
    public int sort_order;
    /**
     * Used only by DELETE_CHAPTERS, together with book_id.
     */
    public List<String> sort_orders;
    public List<String> book_ids;

}
