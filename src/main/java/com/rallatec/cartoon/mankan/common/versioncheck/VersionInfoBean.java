/*
 * Response body of VersionService.checkVersion. VersionUpdateManager accepts it only when result
 * and data are present and any status carries the success code, and it reads upgrade_number as an
 * integer string along with upgrade_desc and upgrade_download_url.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

public class VersionInfoBean {
    public ResultBean result;

    public static class ResultBean {
        public StatusBean status;
        public DataBean data;

        public static class StatusBean {
            public int code;
            public String msg;
        }

        public static class DataBean {
            public String upgrade_number;
            public String upgrade_version;
            public String upgrade_desc;
            public String upgrade_download_url;
            public String realese_md5;
        }
    }
}
