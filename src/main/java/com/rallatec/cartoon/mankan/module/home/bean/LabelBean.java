/*
 * Holds a tag's name, id, is_user_tag value and parent id, all as strings.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class LabelBean {

    /**
     * tag_name : 科幻
     * tag_id : 44
     * is_user_tag : 2
     * parent_id : 0
     */

    public String tag_name;
    public String tag_id;
    public String is_user_tag;
    public String parent_id;
}
