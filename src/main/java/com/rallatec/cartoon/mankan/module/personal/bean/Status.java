/*
 * Holds the numeric code and message that describe a response's outcome.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class Status {
    public int code;
    public String msg;
}
