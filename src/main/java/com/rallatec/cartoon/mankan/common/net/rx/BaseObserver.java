package com.rallatec.cartoon.mankan.common.net.rx;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one API call. A reply with status code 0 goes to onResponse with its data; any
 * other code goes to onError(code, msg) with the server's message; a reply without result or
 * status is onError(Constants.ErrCode.NoData). A failed connection or an HTTP error status is
 * onError(NetErr), any other failure (e.g. an unreadable reply) onError(UnknowErr).
 */
public abstract class BaseObserver<T> implements Observer<BaseResult<T>> {
    private static final String TAG = "BaseObserver";

    /**
     * This call's subscription, set in onSubscribe.
     */
    protected Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(BaseResult<T> baseResult) {
        if (baseResult == null || baseResult.result == null || baseResult.result.status == null) {
            onError(Constants.ErrCode.NoData, "no data");
            return;
        }
        StatusBean status = baseResult.result.status;
        if (status.code == Constants.ErrCode.SUCCESS) {
            onResponse(baseResult, baseResult.result.data, mDisposable);
        } else {
            onError(status.code, status.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "request failed", e);
        if (e instanceof IOException || e instanceof HttpException) {
            onError(Constants.ErrCode.NetErr, "网络连接失败，请检查网络");
        } else {
            onError(Constants.ErrCode.UnknowErr, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResponse(BaseResult<T> baseResult, T result, Disposable disposable);

    /**
     * Only logs; subclasses show the error.
     */
    public void onError(int code, String msg) {
        Log.w(TAG, "onError code=" + code + " msg=" + msg);
    }
}
