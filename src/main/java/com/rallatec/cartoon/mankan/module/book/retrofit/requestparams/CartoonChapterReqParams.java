/*
 * Request body for cartoon chapter content; sortorder starts as an empty string, and BookUtils
 * sets is_need_cache true when precaching chapters.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * 获取漫画内容的模型
 */
public class CartoonChapterReqParams extends BaseRequestParams {
    public String book_id;
    public String sortorder = "";

    public int scroll_direct; // 翻页的方向

    // 是否缓存
    public boolean is_need_cache;

    public int auto_pay;
}
