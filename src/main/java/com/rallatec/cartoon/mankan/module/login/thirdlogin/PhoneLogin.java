/*
 * Logs in with a phone number and password. The static login builds a one-shot instance that shows
 * a loading dialog, posts the credentials through ThirdService and reports the outcome as a
 * BindEvent with loginType PHONE. Success saves the user id and merges user info before posting
 * code 1. A null payload or a request error both go through postFailure, which posts code 0. The
 * dialog is dismissed on each path that posts an event.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.content.Context;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneLoginBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号登录
 */

public class PhoneLogin {
    /**
     * Context used for the loading dialog, held for the life of one request.
     */
    Context mContext;
    String mPhone;
    String mPassword;
    LoadingDialog mLoadingDialog;

    /**
     * Private so callers go through the static login, which pairs each instance with exactly one
     * request.
     */
    private PhoneLogin(Context context, String phone, String password) {
        mContext = context;
        mPhone = phone;
        mPassword = password;
        mLoadingDialog = new LoadingDialog(mContext, "正在加载中");
    }

    public static void login(Context context, String phone, String password) {
        new PhoneLogin(context, phone, password).login();
    }

    /**
     * 登录
     */
    private void login() {

        // Shown before the request starts; both the success path and postFailure dismiss it.
        mLoadingDialog.show();
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        PhoneRequestParams phoneRequestParams = new PhoneRequestParams();
        phoneRequestParams.phone = mPhone;
        phoneRequestParams.password = mPassword;
        // Credentials are flattened into a form field map via JSON.
        final Map<String, String> paramsMap = JsonUtils.jsonStrToMap(phoneRequestParams.toJsonStr());
        retrofitHelper.createService(ThirdService.class)
                .phoneLogin(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhoneLoginBean>() {
                    @Override
                    public void onResponse(BaseResult<PhoneLoginBean> baseResult, PhoneLoginBean bean, Disposable disposable) {
                        // Unlike BindHelper, a null payload counts as a failure, so listeners
                        // still get an event and the dialog closes.
                        if (null == bean) {
                            postFailure();
                            return;
                        }
                        ToastUtil.showMessage(Xutils.getContext(), "登录成功！");
                        // 保存用户Id到sp
                        UserUtils.saveUserId(bean.user_id);
                        // 合并用户信息
                        new PersonCenterPresenter(null).mergeUserInfo(bean.user_id);

                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 1;
                        // The action code comes from BindHelper's shared static field.
                        bindEvent.actionCode = BindHelper.actionType;
                        bindEvent.loginType = "PHONE";
                        EventBus.getDefault().post(bindEvent);
                        // Posting happens on the main thread, so MAIN-mode subscribers run before
                        // the dialog is dismissed.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                        // The error toast is shown here; postFailure itself shows none, so the
                        // null-payload path posts its failure without a toast.
                        postFailure();
                    }
                });
    }

    /**
     * Posts the failed phone login (code 0) and dismisses the loading dialog.
     */
    private void postFailure() {
        BindEvent bindEvent = new BindEvent();
        bindEvent.actionCode = BindHelper.actionType;
        bindEvent.code = 0;
        bindEvent.loginType = "PHONE";
        EventBus.getDefault().post(bindEvent);
        mLoadingDialog.dismiss();
    }
}
