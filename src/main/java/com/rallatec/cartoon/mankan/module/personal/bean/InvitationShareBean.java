/*
 * Share payload: a title, two links, an image, text and a logo.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class InvitationShareBean {
    public String title;
    public String url;
    public String title_url;
    public String image_url;
    public String content;
    public String logo;
}
