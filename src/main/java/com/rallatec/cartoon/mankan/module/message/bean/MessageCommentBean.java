/*
 * Comment message data. CommentDao stores it as JSON keyed by id and refills is_read from its own
 * column.
 */
package com.rallatec.cartoon.mankan.module.message.bean;

public class MessageCommentBean {
    public String id;
    public String user_id;
    public String header_img;
    public String nickname;
    public String book_id;
    public String source;
    public String other_comment;
    public String my_comment;
    public int is_read;
    public long msg_time;


}
