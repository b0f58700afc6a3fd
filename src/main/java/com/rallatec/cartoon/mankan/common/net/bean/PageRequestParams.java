package com.rallatec.cartoon.mankan.common.net.bean;

/**
 * 分页请求参数: page starts at 1, num is the page size.
 */
public class PageRequestParams extends BaseRequestParams {
    public int page = 1;
    public int num = 20;
    public String is_pay; // 是否付费：0 免费
}
