/*
 * Empty type that serves only as the payload type of report responses.
 */
package com.rallatec.cartoon.mankan.module.errorlog.bean;

public class ErrorLogBean {

}
