/*
 * Request parameters for the update check; version_code is read when the object is created, and
 * VersionUpdateManager turns the object into JSON and then into a query map.
 */
package com.rallatec.cartoon.mankan.common.versioncheck;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.util.Utils;

public class VersionReqParams extends BaseRequestParams {
    public int version_code = Utils.getVersionCode(Xutils.getContext());

}
