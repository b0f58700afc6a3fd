/*
 * Request body for recommended books; num is passed to the backend as a result limit.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * 获取推荐书籍的参数请求封装模型
 */
public class RecommandReqParams extends BaseRequestParams {
    public static final String HOT_CARTOON = "7";
    public static final String BEAUTIFUAL_CARTOON = "15";
    public String classify_id;  // 7 热门推荐，15 书城精品栏目
    public int num; // limit num传给后端
    public String book_id; // 作品id

    public RecommandReqParams() {
        // Every new instance sets the inherited __flush_cache to "1", so callers never have to set
        // it themselves.
        __flush_cache = "1";
    }
}
