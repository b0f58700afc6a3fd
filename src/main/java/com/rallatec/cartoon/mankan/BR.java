/*
 * Assigns each data-binding property name a fixed integer id, with _all as zero and the others
 * following in order.
 */
package com.rallatec.cartoon.mankan;

public class BR {
    public static final int _all = 0;

    public static final int checked = 1;

    public static final int download_status = 2;

    public static final int downloaded_num = 3;

    public static final int editMode = 4;

    public static final int net_status = 5;

    public static final int vm = 6;
}
