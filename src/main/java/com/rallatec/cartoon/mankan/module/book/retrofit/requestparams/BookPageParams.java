/*
 * Paged request for one book, with an order_by string that defaults to ORDER_ASC unless the caller
 * sets ORDER_DESC.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

/**
 * 封装分页请求参数的模型（带有排序)
 */
public class BookPageParams extends PageRequestParams {
    public static final String ORDER_ASC = "order asc";
    public static final String ORDER_DESC = "order desc";

    public String book_id;
    public String order_by = ORDER_ASC;
}
