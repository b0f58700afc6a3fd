/*
 * Request body naming a book by book_id plus a sortorder_s string.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class DownloadBookReq extends BaseRequestParams {
    public String book_id;

    public String sortorder_s;

}
