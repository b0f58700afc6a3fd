/*
 * Paged request parameters for spending currency. coin_type holds one of the two constants below
 * and starts as COIN_TYPE_COIN unless a caller changes it.
 */
package com.rallatec.cartoon.mankan.module.personal.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class ConsumeReqParams extends PageRequestParams {
    public static final String COIN_TYPE_COIN = "1";
    public static final String COIN_TYPE_DIAMOND = "2";
    public String id;
    public String coin_type = COIN_TYPE_COIN;
    public String coin;
    public String consume_type;
    public String book_id;
}
