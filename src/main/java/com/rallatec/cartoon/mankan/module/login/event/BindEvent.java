/*
 * Event carrying a BindUserBean with its login type, an actionCode that matches SUCCESS or FAILED,
 * and a separate int code.
 */
package com.rallatec.cartoon.mankan.module.login.event;

import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;

public class BindEvent {
    public static final int SUCCESS =1;
    public static final int FAILED =0;
    public BindUserBean bindUserBean;
    public String loginType;
    public int actionCode; //0 fail 1 success

    public int code;

}
