/*
 * Attaches a presenter to a view and later releases it.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IMvpPresenter<V extends IMvpView> {

    void attachView(V mvpView);

    void detachView();

}
