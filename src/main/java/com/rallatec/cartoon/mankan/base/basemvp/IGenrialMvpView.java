/*
 * View that receives loaded content, or an error code and message.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IGenrialMvpView<T> extends IMvpView {

    void showContent(T t);

    void showError(int code, String msg);

}
