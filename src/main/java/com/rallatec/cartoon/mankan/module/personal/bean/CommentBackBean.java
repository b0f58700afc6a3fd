package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Comment submission fields. The review and pass flags are kept as text codes such as "0" or "1".
 */
public class CommentBackBean {
    public String comment_content;//评论内容
    public String is_review;//是否审核通过，左0，右1
    public String parent_id;//父评论id
    public String book_id;//书籍id
    public String user_id;//用户id
    public String is_pass;//是否删除，0为删除，1为未删除
}
