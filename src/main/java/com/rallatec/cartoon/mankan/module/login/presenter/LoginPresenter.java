/*
 * Sends the user module's network requests (logout, SMS code, phone registration, password
 * recovery and phone/password validation) through a Retrofit service built in the constructor.
 * Each request flattens its parameter bean to a string map, applies the base presenter's
 * asyncRequest transformer and subscribes a BaseObserver. That observer forwards the result or
 * error to an optional INetCommCallback. Success handlers record their Disposable in mDisposables,
 * and detachView disposes the recorded list. Logout also broadcasts a LogoutEvent on the default
 * EventBus before calling back.
 */
package com.rallatec.cartoon.mankan.module.login.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户模块Presenter
 */

public class LoginPresenter extends BaseMvpPresenter {

    /**
     * Retrofit proxy for LoginService, created once per presenter in the constructor and shared by
     * every request method.
     */
    LoginService loginService;
    /**
     * Disposables handed to the success handlers; detachView passes the whole list to
     * Utils.dispose.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * View set through setSmsView and set back to null in detachView.
     */
    IGenrialMvpView<BaseResult<SmsBean>> mSmsView;

    /**
     * The event subject goes to the base presenter; the service proxy is built here so every
     * method can use it right after construction.
     */
    public LoginPresenter(Subject eventBus) {
        super(eventBus);
        // 生成用户模块服务接口代理
        loginService = new RetrofitHelper().createService(LoginService.class);
    }

    /**
     * 子类设置发出短信之后该事件回调的View
     *
     * @param smsView
     */
    public void setSmsView(IGenrialMvpView smsView) {
        mSmsView = smsView;
    }

    /**
     * The caller's observer is passed straight to the request, so the caller sees the raw
     * BaseResult and handles its own subscription; nothing is added to mDisposables here.
     */
    public void validatePhonePsd(Map<String, String> paramsMap, Observer<BaseResult<String>> baseResultObserver) {
        loginService.validatePhonePsd(paramsMap)
                .compose(asyncRequest())
                .subscribe(baseResultObserver);
    }

    /**
     * 登出
     *
     * @param requesttoken 用户id
     */
    public void logout(String requesttoken, final INetCommCallback<LogoutBean> callback) {
        // The id is sent under the user_id field of the shared base request bean.
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        baseRequestParams.user_id = requesttoken;

        // Serializing the bean to JSON and back to a String map gives the flat field map the
        // form-encoded @FieldMap endpoint takes.
        Map<String, String> paramsMap = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        loginService.logout(paramsMap)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<LogoutBean>() {
                    @Override
                    public void onResponse(BaseResult<LogoutBean> baseResult,
                                              LogoutBean bean, Disposable disposable) {
                        // Kept so detachView can dispose it.
                        mDisposables.add(disposable);

                        // The event carries the user id returned by the server as the previous
                        // user id, and it is posted before the callback so subscribers get it even
                        // when callback is null.
                        final LogoutEvent logoutEvent = new LogoutEvent();
                        logoutEvent.preUserId = bean.user_id;
                        // 使用EventBus发送事件
                        EventBus.getDefault().post(logoutEvent);

                        // A null callback is allowed; the request still runs and the event is
                        // still posted.
                        if (callback != null) {
                            callback.onResponse(bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The base observer's own error handling runs first, then the code and
                        // message are forwarded unchanged.
                        super.onError(errorCode, msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * 发出短信接口
     *
     * @param smsRequestParams
     * @param callback
     */
    public void doSmsRequest(SmsRequestParams smsRequestParams, final INetCommCallback<SmsBean> callback) {
        // Same flattening as logout: the SMS bean becomes a form field map.
        Map<String, String> paramsMap = JsonUtils.jsonStrToMap(smsRequestParams.toJsonStr());

        loginService.smsRequest(paramsMap)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<SmsBean>() {
                    @Override
                    public void onResponse(BaseResult<SmsBean> baseResult,
                                              SmsBean bean, Disposable disposable) {
                        // Recorded for disposal in detachView; the bean is then handed to the
                        // callback as is.
                        mDisposables.add(disposable);
                        if (null != callback) {
                            callback.onResponse(bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
    }

    public void registerByPhone(PhoneRequestParams phoneRequestParams, final INetCommCallback<UserBean> callback) {
        // The phone request bean is flattened into the form map for the registration endpoint.
        final Map<String, String> paramsMap = JsonUtils.jsonStrToMap(phoneRequestParams.toJsonStr());

        loginService.registerByPhone(paramsMap)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<UserBean>() {
                    @Override
                    public void onResponse(BaseResult<UserBean> baseResult,
                                              UserBean bean, Disposable disposable) {
                        // Each success handler in this class records its Disposable the same way.
                        mDisposables.add(disposable);
                        if (null != callback) {
                            callback.onResponse(bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * 找回密码
     *
     * @param phoneRequestParams
     * @param callback
     */
    public void findbackPassword(PhoneRequestParams phoneRequestParams, final INetCommCallback<UserBean> callback) {
        // Uses the same parameter bean type as registration but posts to the password recovery
        // endpoint; the result is also a UserBean.
        final Map<String, String> paramsMap = JsonUtils.jsonStrToMap(phoneRequestParams.toJsonStr());

        loginService.findbackPassword(paramsMap)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<UserBean>() {
                    @Override
                    public void onResponse(BaseResult<UserBean> baseResult,
                                              UserBean bean, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (null != callback) {
                            callback.onResponse(bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Disposes the recorded subscriptions and drops the SMS view before letting the base presenter
     * detach.
     */
    @Override
    public void detachView() {
        // 取消订阅
        Utils.dispose(mDisposables);
        mSmsView = null;
        super.detachView();
    }

}
