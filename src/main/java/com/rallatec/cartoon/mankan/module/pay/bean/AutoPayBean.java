/*
 * Carries one integer, auto_pay, with no logic of its own.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class AutoPayBean {

    public int auto_pay;
}
