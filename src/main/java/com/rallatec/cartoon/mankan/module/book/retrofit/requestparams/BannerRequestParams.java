/*
 * Request body that adds a single recommand_category_id field to the base request parameters.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit.requestparams;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class BannerRequestParams extends BaseRequestParams {

    public String recommand_category_id;

}
