/*
 * Holds ids, nicknames and head image URLs for a user and a from-user, plus coin and add time, all
 * as strings.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class InviteBean {
    public String user_id;
    public String headimgurl;
    public String nickname;
    public String coin;
    public String add_time;
    public String from_nickname;
    public String from_headimgurl;
    public String from_user_id;
}
