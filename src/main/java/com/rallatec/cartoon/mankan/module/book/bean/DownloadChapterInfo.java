/*
 * Groups a chapter's ids, titles, image url and size, look and vip flags with its list of
 * ChapterItem entries and a ChapterBookInfo of page data.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class DownloadChapterInfo {

    public String book_title;
    public String book_id;
    public String ch_title;
    public String chapter_id;
    public String img_url;
    public String img_size;
    public int is_look;
    public int is_vip;
    public String create_time;
    public String sortorder;

    public List<ChapterItem> ch_content;

    public ChapterBookInfo book_info;

}
