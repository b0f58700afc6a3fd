/*
 * Purchase request parameters built on BaseRequestParams.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class PurchaseReqParams extends BaseRequestParams {

    public String sortorder;
    public String book_id;
    /**
     * Preset to the string "1" on every instance unless overwritten.
     */
    public String post_change_get = "1";
}
