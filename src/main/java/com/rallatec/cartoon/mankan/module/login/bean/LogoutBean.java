/*
 * Data holder for a logout result: user id, status and time.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class LogoutBean {
    public String user_id;
    public String status;
    public String logout_time;
}
