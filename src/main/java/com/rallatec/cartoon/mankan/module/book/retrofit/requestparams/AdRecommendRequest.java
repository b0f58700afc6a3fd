/*
 * Paged request body carrying a position_type, which callers set to one of the three TYPE_
 * constants below.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;

public class AdRecommendRequest extends PageRequestParams {

    public static final int TYPE_GUIDE = 1;
    public static final int TYPE_CONTINUE_CARTOON = 2;
    public static final int TYPE_READER_END = 3;

    public int position_type;

}
