/*
 * Paged chapter-list request for one book, with two string ordering constants: ORDERBY_ASC is "1"
 * and ORDERBY_DESC is "0".
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class ChapterListRequstParams extends PageRequestParams {

    public static final String ORDERBY_ASC = "1";
    public static final String ORDERBY_DESC = "0";

    public String book_id;
    public String px;

}
