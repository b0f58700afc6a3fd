/*
 * Preference file name and keys that the version-check classes use to share the pending download's
 * id, output file name and saved path.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

public class DownloadConstants {

    /**
     * sp存储名字
     */
    public static final String SP_NAME = "download";
    /**
     * 下载名字
     */
    public static final String SP_DOWNLOAD_NAME = "download_name";
    /**
     * 下载ID
     */
    public static final String SP_DOWNLOAD_ID = "download_id";

    /**
     * 下载路径
     */
    public static final java.lang.String SP_DOWNLOAD_PATH = "download_path";
}
