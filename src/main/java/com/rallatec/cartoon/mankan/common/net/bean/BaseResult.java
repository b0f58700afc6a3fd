package com.rallatec.cartoon.mankan.common.net.bean;

import com.rallatec.cartoon.mankan.app.constants.Constants;

/**
 * 接口返回的外层: {"result": {"status": {...}, "data": ...}}
 */
public class BaseResult<T> {
    public BaseResultBean<T> result;

    /**
     * True when there is a result object; status and data may still be missing.
     */
    public static boolean isNotNull(BaseResult<?> baseResult) {
        return baseResult != null && baseResult.result != null;
    }

    public static boolean isSuccess(BaseResult<?> baseResult) {
        return isNotNull(baseResult) && baseResult.result.status != null
                && baseResult.result.status.code == Constants.ErrCode.SUCCESS;
    }
}
