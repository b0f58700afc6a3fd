/*
 * Callbacks for delivering a banner result or its failure code.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IBannerView<T> {

    void showBanner(T t);

    void showBannerError(int code, String msg);
}
