/*
 * Holds a title, an image URL and a link URL as public strings.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class ButtonInfo {
    /**
     * title : 影视
     */

    public String title;
    public String img_url;
    public String url;
}
