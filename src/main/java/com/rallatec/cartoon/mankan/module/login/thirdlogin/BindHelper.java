/*
 * Runs third-party login and account binding requests through ThirdService, subscribing on the io
 * scheduler and delivering results on the Android main thread. On success both paths toast, save
 * the returned user id, merge user info through a fresh PersonCenterPresenter, store the platform
 * type under third_login_type in the config preferences, and post a BindEvent with code 1. On
 * failure they toast and post a BindEvent with code 0. The static actionType is copied into every
 * BindEvent here except bind's success event.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定帮助类
 */

public class BindHelper {
    /**
     * Shared across all calls and -1 until a caller assigns it; it is read when each event is
     * built in the callback, so the value at response time is what gets posted.
     */
    public static int actionType = -1;

    /**
     * 通过第三方平台登录
     *
     * @param bindRequestParams
     */
    public static void login(final BindRequestParams bindRequestParams) {
        // A new service proxy is built per call; the params bean is serialized to JSON and
        // flattened into a form field map.
        new RetrofitHelper().createService(ThirdService.class)
                .loginByThird(JsonUtils.jsonStrToMap(bindRequestParams.toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindUserBean>() {
                    @Override
                    public void onResponse(BaseResult<BindUserBean> baseResult, BindUserBean bindUserBean, Disposable disposable) {
                        // A null payload ends the call quietly: no toast, no saved id and no
                        // event, so listeners waiting for a BindEvent get nothing.
                        if (null == bindUserBean) {
                            return;
                        }
                        ToastUtil.showMessage(Xutils.getContext(), "登录成功！");
                        // 保存用户Id到sp
                        UserUtils.saveUserId(bindUserBean.user_id);
                        // 合并用户信息
                        new PersonCenterPresenter(null).mergeUserInfo(bindUserBean.user_id);
                        // Success event: code 1, the action code, the platform type from the
                        // request and the returned user bean.
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 1;
                        bindEvent.actionCode = actionType;
                        bindEvent.loginType = bindRequestParams.type;
                        bindEvent.bindUserBean = bindUserBean;
                        EventBus.getDefault().post(bindEvent);
                        //记录第三方登录类型
                        StorageUtils.setPreference(Xutils.getContext(), "config", "third_login_type",
                                bindRequestParams.type);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                        // The failure event carries code 0, the platform type and the action code,
                        // and no user bean is set.
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 0;
                        bindEvent.loginType = bindRequestParams.type;
                        bindEvent.actionCode = actionType;
                        EventBus.getDefault().post(bindEvent);
                    }
                });
    }

    /**
     * 绑定第三方
     *
     * @param bindRequestParams
     */
    public static void bind(final BindRequestParams bindRequestParams) {
        new RetrofitHelper().createService(ThirdService.class)
                .bindByThird(JsonUtils.jsonStrToMap(bindRequestParams.toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindUserBean>() {
                    @Override
                    public void onResponse(BaseResult<BindUserBean> baseResult, BindUserBean bean, Disposable disposable) {
                        // As in login, a null payload returns without any event.
                        if (null == bean) {
                            return;
                        }
                        ToastUtil.showMessage(Xutils.getContext(), "绑定成功！");

                        // 保存用户id
                        UserUtils.saveUserId(bean.user_id);
                        //绑定成功
                        BindInfo bindInfo = new BindInfo();
                        bindInfo.result = true;
                        // Maps the platform string to a numeric bind type: QQ is 4, WEIXIN 2,
                        // WEIBO 8; any other string leaves type at its default.
                        if (TextUtils.equals("QQ", bindRequestParams.type)) {
                            bindInfo.type = 4;
                        } else if (TextUtils.equals("WEIXIN", bindRequestParams.type)) {
                            bindInfo.type = 2;
                        } else if (TextUtils.equals("WEIBO", bindRequestParams.type)) {
                            bindInfo.type = 8;
                        }
                        // BindInfo is posted before the BindEvent, so subscribers to both see the
                        // bind result first.
                        EventBus.getDefault().post(bindInfo);

                        // Unlike the other events here, this one sets only code, not actionCode or
                        // loginType.
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 1;
                        EventBus.getDefault().post(bindEvent);
                        //记录第三方登录类型
                        StorageUtils.setPreference(Xutils.getContext(), "config", "third_login_type",
                                bindRequestParams.type);


                        // 合并用户信息
                        new PersonCenterPresenter(null).mergeUserInfo(bean.user_id);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        // Error code 90001 gets its own message; every other code shows the
                        // generic failure toast.
                        if (errorCode == 90001) {
                            ToastUtil.showMessage(Xutils.getContext(), "该微信号绑定过！");
                        } else {
                            ToastUtil.showMessage(Xutils.getContext(), "绑定失败！");
                        }
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 0;
                        bindEvent.actionCode = actionType;
                        bindEvent.loginType = bindRequestParams.type;
                        EventBus.getDefault().post(bindEvent);
                    }
                });
    }
}
