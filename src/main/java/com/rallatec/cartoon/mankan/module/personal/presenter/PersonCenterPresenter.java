/*
 * Presenter for the personal center, driving an IGenrialMvpView of UserBean. Profile loading is
 * delegated to PersonCenterModel. Its answers either update the attached view or, when no view is
 * attached, go to an optional caller callback. The remaining requests (comment, like, consume,
 * batch buy, auto-pay switch, visitor login, merge) go straight through one PersonCenterService
 * built in the constructor, shaped by the base presenter's asyncRequest() transformer. detachView
 * stops the model's requests and this presenter's own list before the base class detaches.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PersonCenterPresenter extends BaseMvpPresenter<IGenrialMvpView<UserBean>> {
    /**
     * Disposables of this presenter's own requests, kept apart from the model's list. Only
     * doConsume and doBatchBuy add to it.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    PersonCenterModel mModel = new PersonCenterModel();
    PersonCenterService apiService;

    public PersonCenterPresenter(Subject<Integer> lifeCyclerSubject) {
        super(lifeCyclerSubject);
        // One service instance, built once, is shared by every direct request of this presenter.
        apiService = new RetrofitHelper().createService(PersonCenterService.class);
    }

    @Override
    public void detachView() {
        // The model and the presenter each keep their own disposable list, so both must be
        // disposed before the base class detaches.
        mModel.cancel();
        Utils.dispose(mDisposables);
        super.detachView();
    }

    /**
     * Shorthand for loading with no caller callback and no cache read.
     */
    public void getUserInfo(String user_id) {
        getUserInfo(user_id, null);
    }

    public void getUserInfo(String user_id, final INetCommCallback<UserBean> callback) {
        getUserInfo(user_id, false, callback);
    }

    /**
     * With a view attached, answers go to showContent or showError and the caller's callback is
     * skipped. Only with no view attached is the callback used, and then only if it is non-null.
     */
    public void getUserInfo(final String user_id, boolean fromCache, final INetCommCallback<UserBean> callback) {
        mModel.getUserInfo(user_id, fromCache, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean data) {
                if (!isViewAttached()) {
                    if (callback != null) {
                        callback.onResponse(data);
                    }
                    return;
                }
                mMvpView.showContent(data);
                // Every profile shown is stored again under the "person" key, including one that
                // came from the cache.
                DiskLruCacheUtils.put("person" + user_id, data);
            }

            @Override
            public void onError(int code, String message) {
                if (!isViewAttached()) {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                    return;
                }
                mMvpView.showError(code, message);
            }
        });
    }

    /**
     * Posts a comment. The callback may be null, and nothing is reported once the observer's
     * disposable is disposed.
     */
    public void sendCommentContent(CommentReqParams params, final INetCommCallback<CommentBackBean> callback) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        apiService.sendCommentInfo(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<CommentBackBean>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                        // Besides reporting the error, either of these two server codes opens
                        // LoginActivity in a new task from the application context.
                        if (code == 21020 || code == 21226) {
                            LoginActivity.actionStartForNewTask(Xutils.getContext());
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<CommentBackBean> result, CommentBackBean commentBackBean, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        if (BaseResult.isNotNull(result) && callback != null) {
                            callback.onResponse(result.result.data);
                        }
                    }
                });
    }

    /**
     * Same flow as sendCommentContent for a like, without the login redirect on error.
     */
    public void sendLike(CommentReqParams params, final INetCommCallback<LikeBackBean> callback) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        apiService.sendLike(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<LikeBackBean>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<LikeBackBean> result, LikeBackBean likeBackBean, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        if (BaseResult.isNotNull(result) && callback != null) {
                            callback.onResponse(result.result.data);
                        }
                    }
                });
    }

    /**
     * Uses a plain Observer because this endpoint replies with a raw ResponseBody, not a
     * BaseResult. The body reaches the callback unparsed, and any failure becomes -100 with the
     * message "error". Its Disposable joins mDisposables at subscribe, so detachView stops it.
     */
    public void doConsume(ConsumeReqParams params, final INetCommCallback<ResponseBody> callback) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        apiService.doConsume(map)
                .compose(asyncRequest())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callback != null) {
                            callback.onResponse(responseBody);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(-100, "error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The callback must be non-null, since both the success and the failure paths call it without
     * a check. The whole BaseResult is delivered, so the caller sees status as well as data.
     */
    public void doBatchBuy(OrderRequestParams params, final INetCommCallback<BaseResult<BatchBuyResultBean>> callback) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        apiService.doBatchBuy(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<BatchBuyResultBean>() {
                    // Replaces BaseObserver's own dispatch. A reply whose result and result.status
                    // are both non-null goes to onResponse with result.data. For example, a reply
                    // with no result object becomes onError(-11282, "no data").
                    @Override
                    public void onNext(BaseResult<BatchBuyResultBean> batchBuyResultBeanBaseResult) {
                        if (mDisposable.isDisposed()) return;
                        if (batchBuyResultBeanBaseResult.result != null && batchBuyResultBeanBaseResult.result.status != null) {
                            onResponse(batchBuyResultBeanBaseResult, batchBuyResultBeanBaseResult.result.data, mDisposable);
                        } else {
                            onError(-11282, "no data");
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<BatchBuyResultBean> result, BatchBuyResultBean basebean, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        if (mDisposable.isDisposed()) return;
                        // The outer class is named so the observer's disposable lands in the
                        // presenter's list, where detachView disposes it.
                        PersonCenterPresenter.this.mDisposables.add(mDisposable);
                        callback.onError(code, message);
                    }
                });
    }

    /**
     * Sends the switch as auto_pay in decimal text, so 1 becomes "1". Offline it returns at once
     * without calling back. Errors only reach BaseObserver, so the callback hears about success
     * alone.
     */
    public void postSwitchInfo(int autoPay, final INetCommCallback<AutoPayBean> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("auto_pay", autoPay + "");
        apiService.changeSwitchInfo(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<AutoPayBean>() {

                    @Override
                    public void onResponse(BaseResult<AutoPayBean> result, AutoPayBean autoPayBean, Disposable disposable) {
                        if (callback != null) {
                            callback.onResponse(autoPayBean);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                    }

                });
    }

    /**
     * Signs in as a visitor using only the base request parameters. Offline it does nothing.
     */
    public void loginVisitor() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        apiService.loginVisitor(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .compose(asyncRequest())
                .subscribe(new BaseObserver<UserBean>() {
                    @Override
                    public void onResponse(BaseResult<UserBean> result, UserBean userBean, Disposable disposable) {
                        // A null user leaves the saved id, config, cache and listeners untouched.
                        if (userBean != null) {
                            UserUtils.saveUserId(userBean.user_id);
                            // The config is kept per user: fetched again for the visitor just signed in.
                            Xutils.getConfig();
                            // Cached under the same "person" key that getUserInfo reads, so a
                            // later cached load shows the visitor.
                            DiskLruCacheUtils.put("person" + userBean.user_id, userBean);
                            BindEvent event = new BindEvent();
                            // The event goes to EventBus subscribers only after the id, config and
                            // cache are updated. Merging for the new id follows.
                            event.code = 1;
                            EventBus.getDefault().post(event);
                            mergeUserInfo(userBean.user_id);
                        }
                    }
                });
    }

    /**
     * Sends user_id alongside the base parameters. The reply is ignored, and nothing reaches any
     * caller.
     */
    public void mergeUserInfo(String user_id) {
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("user_id", user_id);
        apiService.mergeUserInfo(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onResponse(BaseResult<String> result, String data, Disposable disposable) {

                    }
                });
    }
}
