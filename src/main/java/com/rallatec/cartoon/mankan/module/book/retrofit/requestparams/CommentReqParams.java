/*
 * Request body to post a comment or reply; parent_id defaults to "0", and in that case id can be
 * left out.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * 发表/回复作品评论的参数模型
 */
public class CommentReqParams extends BaseRequestParams {
    public String book_id;
    public String parent_id = "0";
    public String id; // 回复的评论id(parent_id为0时，不用传id字段。否则，必须传id字段)
    public String comment_content;
}
