/*
 * Base view contract: show a loading indicator with a message, then dismiss it.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IMvpView {


    void showLoading(String msg);

    void dismissLoading();
}
