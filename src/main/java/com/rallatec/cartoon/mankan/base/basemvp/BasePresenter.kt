/*
 * Supplies presenters with an RxJava transformer that subscribes on the io scheduler and observes
 * on the Android main thread.
 */
package com.rallatec.cartoon.mankan.base.basemvp

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject

open class BasePresenter(val lifecycleSubject: Subject<Int>?){

    fun <T> asyncRequest()= if (lifecycleSubject==null)
        ObservableTransformer<T, T> { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
    else
        ObservableTransformer<T, T> { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(lifecycleSubject)
        }

}
