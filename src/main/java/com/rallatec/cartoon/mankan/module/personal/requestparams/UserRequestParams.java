/*
 * Base request parameters with post_change_get preset to "1".
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class UserRequestParams extends BaseRequestParams {
    public String post_change_get = "1";
}
