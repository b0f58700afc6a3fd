/*
 * Parameters for reporting a failed request; toJsonStr serialises these together with the
 * inherited base fields.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

/**
 * 错误日志上报的参数
 */
public class ErrorLogRequest extends BaseRequestParams {
    public int receive_way;     // 上报方式
    public String api_url;      // 出错的地址
    public int api_status;      // 状态码
    public String parameter;    // 请求参数
    public String api_result;   // 返回结果或错误信息
}
