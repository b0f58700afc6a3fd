/*
 * Request parameters that add a book id and a sort-order string to the inherited BaseRequestParams
 * fields.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class DownloadRequestParams extends BaseRequestParams {
   public String book_id;
    public String sortorder_s;
}
