package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class BookListReqParams extends PageRequestParams {
    public String sex;

    // 是否查询查看全部，值：1 是，0 否， 查看全部才有
    public String is_all;
    public String is_exclusive; // 是否查询独家：值：1 是，0 否, 查询独家才有
    public String is_search; // 是否查询搜索，值：1 是，0 否，查询搜索才有

    /**
     * Each filter field is a String, so a filter a screen does not set is left null.
     */
    public String load_status; // 上架状态：1 已完结，2 未完结，-1 上架，-2 下架

    // 查询总数
    public String times;
    // 名字检索
    public String book_title;
    // 首页筛选
    public String classify_id; // 分类id，逗号分割
    public String type_id; // 频道id，逗号分割
    public String assortment_id; // 文章id，逗号分割
    // 分类页面筛选
    public String classs;
    public String types;


    public String count;

    /**
     * Every list request starts with __flush_cache set to "1"; callers may overwrite it after
     * construction.
     */
    public BookListReqParams() {
        __flush_cache = "1";
    }
}
