package com.rallatec.cartoon.mankan.common.net.bean;

/**
 * 接口返回的状态: code 0 is success (Constants.ErrCode.SUCCESS), msg is the server's text.
 */
public class StatusBean {
    public int code;
    public String msg;
}
