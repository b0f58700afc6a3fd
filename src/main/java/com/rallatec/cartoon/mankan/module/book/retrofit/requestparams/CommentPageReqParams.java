/*
 * Paged request for comments, or for replies under parent_id, filtered by review status through
 * is_pass and sorted by an order_by string.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

/**
 * 获取评论（或评论回复）的模型
 */
public class CommentPageReqParams extends PageRequestParams {

    public String parent_id;
    public static final String UNPASS = "0";
    public static final String PASS = "1";
    public String is_pass;  // 0：查询未通过审核，1 查询通过审核
    public String book_id; // 作品 id

    public static final String ORDER_BY_COMMENT_TIME_DESC = "comment_time DESC";
    public static final String ORDER_BY_LIKE_NUM_DESC = "comment_like_num DESC";
    /**
     * order_by has no default and stays null unless one of the two constants above, or another
     * "column direction" string, is assigned.
     */
    public String order_by; // 排序字段 ：名称 + 升降序
}
