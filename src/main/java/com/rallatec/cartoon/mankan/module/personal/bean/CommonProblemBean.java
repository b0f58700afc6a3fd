/*
 * Holds one help entry: its title, text and image, the service type it belongs to, and isCheck, a
 * selection flag kept alongside the server fields.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class CommonProblemBean {
    /**
     * 标题
     */
    public String title;

    /**
     * 客服类型编码
     */
    public String type_id;

    /**
     * 客服类型名
     */
    public String type_name;

    /**
     * 文字内容
     */
    public String content;

    public String img_url;

    /**
     * 是否选中
     */
    public boolean isCheck;

    public String id;//自增id
    public String is_delete;//是否删除0为打开状态1,关闭状态
    public String create_time;//创建时间
    public String edit_time;//编辑时间
    public String webchat_id;//微信号
}
