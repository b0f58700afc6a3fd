/*
 * Request parameters for phone login that add phone, code, login type and password to the base
 * request fields.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class PhoneRequestParams  extends BaseRequestParams{
    public String phone;
    public  String  code;

    public String login_type;
    public String password;
}
