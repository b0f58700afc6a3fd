/*
 * Order request parameters layered on BaseRequestParams; coin, pay_type and total_fee are ints,
 * while the ids and sort order are strings.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class OrderRequestParams extends BaseRequestParams {

    public String book_id;
    public int coin;
    public String id;
    public int pay_type;
    public String sortorder;
    public int total_fee;

}
