/*
 * Records one favorite: its row id, the signed-in user and the book.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class LikeBackBean {
    public String id;//自增id
    public String user_id;//登录用户id
    public String book_id;//收藏的小说id
}
