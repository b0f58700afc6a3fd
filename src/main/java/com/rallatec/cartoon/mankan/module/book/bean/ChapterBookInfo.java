/*
 * Holds the data for one chapter page: the previous, next and current page indexes, title, chapter
 * count, counters, collection state and share data. toString prints the page fields, fenxiang and
 * scroll_direct, but not book_title or the counters.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

public class ChapterBookInfo {

    //    prev_page: "0",//上一页索引
//    next_page: "4040099",//下一页索引
//    cur_page: "4040099",//当前页索引
//    title: "双人魔术家庭 12641",//当前章节标题
//    chapter_count: 345,//章节数
//    cg_money: "20",//催更金币数
//    content_id: "4040099",//当前页id
    public String prev_page;
    public String next_page;
    public String cur_page;
    public String title;
    public int chapter_count;
    public String cg_money;
    public String content_id;

    /**
     * scroll_direct does not appear in the JSON sample above. As an int it is 0 until something
     * sets it.
     */
    public int scroll_direct;

    @Override
    public String toString() {
        return "ChapterBookInfo{" +
                "prev_page='" + prev_page + '\'' +
                ", next_page='" + next_page + '\'' +
                ", cur_page='" + cur_page + '\'' +
                ", title='" + title + '\'' +
                ", chapter_count=" + chapter_count +
                ", cg_money='" + cg_money + '\'' +
                ", content_id='" + content_id + '\'' +
                ", fenxiang=" + fenxiang +
                ", scroll_direct=" + scroll_direct +
                '}';
    }

    public ShareBean fenxiang;
    public String book_title;

    public int total_reward_num;
    public int share_num;
    public int total_collect_num;
    public int cache;
    //是否收藏
    public int is_collection;
    public int total_fee;
}
