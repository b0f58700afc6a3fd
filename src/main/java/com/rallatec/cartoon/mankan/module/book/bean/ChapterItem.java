/*
 * Holds one chapter entry with its key, title, index, name, url and page count; adView is a
 * UI-only flag kept out of JSON and starts false.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChapterItem {

    @JSONField(
            deserialize = false,
            serialize = false
    )
    public boolean adView = false;

    public static final int COUNT_SHARE_BETWEEN_CHAPTER = -2;
    public String key;
    public String title;
    public String chapter_index;
    public String chapter_name;

    public String url;

    public int page_count;
}
