/*
 * Paged request parameters with a type_id filter and an is_delete flag that starts as "0".
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class CommProblemRequest extends PageRequestParams {
    public String type_id;
    public String is_delete = "0";
}
