/*
 * Wraps the personal-center HTTP calls of PersonCenterService and hands each outcome to an
 * INetCommCallback. Each public method turns its request params into a flat string map by way of
 * their JSON form, builds a service from a new RetrofitHelper, runs the call on the io scheduler
 * and delivers results on the Android main thread. Requests put their Disposable into the shared
 * mDisposables list so that cancel() can stop them together. Once an observer's own disposable is
 * disposed, its handlers return without touching the callback. Most server failures reach the
 * callback as code -100, and missing network is reported as -1.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ConfigBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.UserRequestParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterModel {
    protected Subject<Integer> lifeCyclerSubject;
    /**
     * Filled from onResponse, and by getUserInfo as soon as it subscribes, so cancel() also
     * reaches a user-info request that has not answered yet.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Loads one user's profile. A null or empty id fails at once with code -33 and sends no
     * request. With fromCache the caller may get two calls: first onResponse with the disk copy,
     * then either onError(-1) when offline or the network answer.
     */
    public void getUserInfo(final String user_id, boolean fromCache, final INetCommCallback<UserBean> callback) {
        if (TextUtils.isEmpty(user_id)) {
            callback.onError(-33, "no user id");
            return;
        }
        if (fromCache) {
            // Reads the copy stored under "person" plus the id, the same key the network answer is
            // written to below. It is delivered even if nothing was cached, so the value may be
            // null.
            callback.onResponse((UserBean) DiskLruCacheUtils.get("person" + user_id, UserBean.class));
            // The offline check only happens on the cache path. Without fromCache the request is
            // sent whatever the connection state.
            if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                callback.onError(-1, "no net");
                return;
            }
        }

        UserRequestParams params = new UserRequestParams();
        RetrofitHelper helper = new RetrofitHelper();

        // The params' JSON becomes a flat string map, which the service sends as query parameters
        // through @QueryMap.
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PersonCenterService.class)
                .getUserInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        mDisposables.add(d);
                    }
                })
                .subscribe(new BaseObserver<UserBean>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Nothing is reported once this observer's disposable is disposed.
                        // Otherwise the server's code is replaced by -100 while its message is
                        // kept.
                        if (mDisposable.isDisposed()) return;
                        callback.onError(-100, message);
                    }

                    @Override
                    public void onResponse(BaseResult<UserBean> result, UserBean bean, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        // Writing the fresh profile under the same "person" key means the next
                        // fromCache load starts with it.
                        if (bean != null) {
                            DiskLruCacheUtils.put("person" + user_id, bean);
                        }
                        // The caller is fed from result.result.data after BaseResult.isNotNull
                        // passes. The bean argument only decides whether the cache is written.
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result.result.data);
                        }
                    }
                });
    }

    /**
     * Disposes every Disposable gathered in mDisposables through Utils.dispose. This covers
     * requests registered on subscribe and those added when an answer arrived.
     */
    public void cancel() {
        Utils.dispose(mDisposables);
    }

    /**
     * Fetches one page of charge records. The whole BaseResult, not just the list, goes to the
     * caller. Unlike the other calls here, the server's own error code is passed through
     * unchanged.
     */
    public void getChargeInfos(PageRequestParams params, final INetCommCallback<BaseResult<List<ChargeBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // Besides the page parameters, both record lists send __flush_cache with the value "1".
        // The comment list does not send it.
        map.put("__flush_cache", "1");
        helper.createService(PersonCenterService.class)
                .getChargeInfos(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        mDisposables.add(d);
                    }
                })
                .subscribe(new BaseObserver<List<ChargeBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        // The code is forwarded as received, so callers of this method see server
                        // codes rather than -100.
                        callback.onError(code, message);
                    }

                    @Override
                    public void onResponse(BaseResult<List<ChargeBean>> result, List<ChargeBean> chargeBeans, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    /**
     * Same flow as getChargeInfos for consume records, except that errors arrive as -100.
     */
    public void getConsumeInfos(PageRequestParams params, final INetCommCallback<BaseResult<List<ConsumeBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("__flush_cache", "1");
        helper.createService(PersonCenterService.class)
                .getConsumeInfos(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        mDisposables.add(d);
                    }
                })
                .subscribe(new BaseObserver<List<ConsumeBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        callback.onError(-100, message);
                    }

                    @Override
                    public void onResponse(BaseResult<List<ConsumeBean>> result, List<ConsumeBean> consumeList, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    /**
     * Same flow for the comment list, without the __flush_cache parameter. Errors arrive as -100.
     */
    public void getCommentInfos(PageRequestParams params, final INetCommCallback<BaseResult<List<CommentBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PersonCenterService.class)
                .getCommentInfos(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        mDisposables.add(d);
                    }
                })
                .subscribe(new BaseObserver<List<CommentBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        callback.onError(-100, message);
                    }

                    @Override
                    public void onResponse(BaseResult<List<CommentBean>> result, List<CommentBean> commentList, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    /**
     * Reads the config using only the base request parameters. Unlike the other requests, it
     * registers no Disposable on subscribe. One joins mDisposables only when onResponse runs.
     */
    public void getConfig(final INetCommCallback<ConfigBean> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
        helper.createService(PersonCenterService.class)
                .getConfig(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ConfigBean>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        callback.onError(-100, message);
                    }

                    @Override
                    public void onResponse(BaseResult<ConfigBean> result, ConfigBean bean, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result)) {
                            // This passes on the bean argument, not result.result.data as
                            // getUserInfo does.
                            callback.onResponse(bean);
                        }
                    }
                });
    }
}
