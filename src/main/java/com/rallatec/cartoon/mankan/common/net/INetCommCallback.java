package com.rallatec.cartoon.mankan.common.net;

/**
 * 网络请求结果回调
 * onResponse gets the result of a finished request; onError gets a status code (the server's, or
 * one of Constants.ErrCode) and its message.
 */
public interface INetCommCallback<T> {

    void onResponse(T result);

    void onError(int code, String msg);
}
