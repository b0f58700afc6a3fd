/*
 * Holds a network status value alongside status constants; the pause codes 2 and 3 match the
 * net_status values DownloadDataHelper writes.
 */
package com.rallatec.cartoon.mankan.module.book.download;

public class NetStatus {
    public static final int DOWNLOAD_NET_STATUS_PAUSE_BY_USER = 2;
    public static final int DOWNLOAD_NET_STATUS_PAUSE_BY_OTHER = 3;
    public int netStatus;
    public static int NONET = -1;
    public static int WIFI = 0;
    public static int MOBILE = 1;
    public static int UNKNOWN = -2;
    public static int MANNUL_PAUSE = -4;//手动暂停

    public NetStatus(int netDesc) {
        this.netStatus = netDesc;
    }
}
