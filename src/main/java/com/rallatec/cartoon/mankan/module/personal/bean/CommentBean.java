package com.rallatec.cartoon.mankan.module.personal.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole comment can be put into a Bundle or Intent extra. Every field is a
 * string, including the counts and the is_like flag.
 */
public class CommentBean implements Serializable {
    public String id;//自增id
    public String comment_content;//评论内容
    public String comment_time;//评论时间
    public String is_review;//是否审核通过，左0，右1
    public String book_id;//书籍id
    public String user_id;//用户id
    public String user_name;//用户名
    public String headimgurl;//用户图像
    public String parent_id;//父编号
    public String comment_num;//评论总条数
    public String comment_like_num;//评论点赞总数
    public String level_char;//用户等级
    public String is_like;//用户是否点赞这个评论，点了为1，否则为0
    public String book_title;//书籍名称
    public String nickname;//用户名
    public String is_pass;
    public String is_delete;//是否删除，0为删除，1为未删除
}
