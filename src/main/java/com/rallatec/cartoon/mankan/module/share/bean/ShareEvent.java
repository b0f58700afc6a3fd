/*
 * Outcome of a share: code holds SUCCESS, FAILURE or CANCEL, with the related book and task ids.
 */
package com.rallatec.cartoon.mankan.module.share.bean;

public class ShareEvent {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCEL = 2;

    public int code;
    public String bookId;
    public String taskId;
}
