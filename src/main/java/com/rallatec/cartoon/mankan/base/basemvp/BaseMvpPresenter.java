/*
 * Keeps the view for a presenter whose lifecycle subject goes to the base class. attachView stores
 * the view and detachView sets it back to null. isViewAttached reports whether mMvpView is
 * currently set.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

import io.reactivex.subjects.Subject;

public class BaseMvpPresenter<V extends IMvpView> extends BasePresenter implements IMvpPresenter<V> {

    protected V mMvpView;

    public BaseMvpPresenter(Subject<Integer> lifecycle) {
        super(lifecycle);
    }

    @Override
    public void attachView(V view) {
        mMvpView = view;
    }

    @Override
    public void detachView() {
        mMvpView = null;
    }


    public boolean isViewAttached() {
        return mMvpView != null;
    }

    public IMvpView getMvpView() {
        return mMvpView;
    }


}
