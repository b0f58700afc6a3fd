/*
 * Holds one incoming message. type and is_instation_message decide which payload field
 * MessageCenter reads.
 */
package com.rallatec.cartoon.mankan.module.message.bean;

public class CartoonMessageBean {
    public String message_id;
    public static final int TYPE_MSG_NOTIFY = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_NOTIFY = 3;
    public static final int IS_INSTATION_MESSAGE = 1;
    /**
     * 消息类型 1: 站内信 2: 评论 3:通知
     */
    public int type;
    /**
     * is_instation_message值等1的时候，消息为站内信消息，由notify构造后放到msg_notify里
     */
    public int is_instation_message;
    public long msg_time;
    public NotifyBean notify;
    public MessageCommentBean comment;
    public MessageNotifyBean msg_notify;
    /**
     * This is the notice that MessageNotifyAdapter displays as a title, text and image.
     */
    public MessageNotifyBean content;
}
