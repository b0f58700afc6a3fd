/*
 * Holds two string fields and one int, all public and mutable.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

public class DateBean {
    public String names;
    public String times;
    public int num;
}
