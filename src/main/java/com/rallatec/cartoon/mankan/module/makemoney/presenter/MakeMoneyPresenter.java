/*
 * Sends the task-system requests for reading time, book read counts, task rewards, invitation info
 * and the notice list through MakeMoneyService. Each call first checks for a network, then
 * flattens a BaseRequestParams into a string map, adds any extra fields, and subscribes through
 * the base presenter's asyncRequest transformer. uploadReadTime, uploadReadCount and receiveTask
 * read the raw body themselves: result.status.code 0 becomes onResponse(true), and any other code
 * is passed to onError with its message. Parse and transport failures are reported as -1.
 * getInvitationInfo and getNotifyList instead rely on BaseObserver to unwrap a typed BaseResult.
 */
package com.rallatec.cartoon.mankan.module.makemoney.presenter;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.module.makemoney.retrofit.MakeMoneyService;
import com.rallatec.cartoon.mankan.module.makemoney.retrofit.ReceiveParams;
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class MakeMoneyPresenter extends BaseMvpPresenter {

    /**
     * A Retrofit proxy built once per presenter by RetrofitHelper.
     */
    MakeMoneyService mMoneyService;

    /**
     * The error subject goes to the base presenter. TimerManager passes null here.
     */
    public MakeMoneyPresenter(Subject<Integer> errorSubject) {
        super(errorSubject);
        mMoneyService= new RetrofitHelper().createService(MakeMoneyService.class);
    }

    /**
     * timeCount is sent as the "minute" form field, and the callback learns only success or
     * failure, not any data.
     */
    public void uploadReadTime(final int timeCount,  final INetCommCallback<Boolean> callBack) {
        // Without a network no request is made, and the callback gets -1 and "no net" right away.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (null != callBack) {
                callBack.onError(-1, "no net");
            }
            return;
        }

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // The common parameters are turned to JSON and back into a map, so the extra fields below
        // travel in the same form body.
        Map<String, String> maps = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        maps.put("minute",String.valueOf(timeCount));
        mMoneyService.uploadReadTime(maps)
                .compose(this.<ResponseBody>asyncRequest())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // string() reads the response body, which can be consumed only once.
                            String json = value.string();
                            JSONObject jsonObject = new JSONObject(json);
                            // getJSONObject and getInt throw JSONException when a key is missing,
                            // so a body without result.status ends in the catch below.
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONObject status = result.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            Log.d("wcy", "delrecentbook:" + json);
                            // Only code 0 counts as success. For example, code 1 with msg "x"
                            // reaches the caller as onError(1, "x").
                            if (code == 0) {
                                callBack.onResponse(true);
                            }
                            else {
                                callBack.onError(code, msg);
                            }
                        }
                        catch (Exception e) {
                            // Parse failures are printed and reported to the callback as an
                            // error.
                            e.printStackTrace();
                            if (null != callBack) {
                                callBack.onError(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP failures have no server code, so -1 is used with the
                        // throwable's message.
                        if (null != callBack) {
                            callBack.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Posts task_id and book_id and reports success in the same way as uploadReadTime.
     * TimerManager uses the result to reset its page count.
     */
    public void uploadReadCount(final String taskId, final String bookId, final INetCommCallback<Boolean> callBack) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (null != callBack) {
                callBack.onError(-1, "no net");
            }
            return;
        }

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        maps.put("task_id",taskId);
        maps.put("book_id",bookId);

        mMoneyService.uploadReadCount(maps)
                .compose(this.<ResponseBody>asyncRequest())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String json = value.string();
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONObject status = result.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            Log.d("wcy", "delrecentbook:" + json);
                            if (code == 0) {
                                callBack.onResponse(true);
                            }
                            else {
                                callBack.onError(code, msg);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            if (null != callBack) {
                                callBack.onError(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callBack) {
                            callBack.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Unlike the other calls, it takes the caller's params and sends them as a GET query string.
     */
    public void getInvitationInfo(BaseRequestParams baseRequestParams,final INetCommCallback<InvitationBean> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext()) && null != callback) {
            callback.onError(-1, "no net");
            return;
        }

        Map<String, String> maps = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mMoneyService.getInvitationInfo(maps)
                .compose(this.<BaseResult<InvitationBean>>asyncRequest())
                .subscribe(new BaseObserver<InvitationBean>() {

                    @Override
                    public void onResponse(BaseResult<InvitationBean> model, InvitationBean result, Disposable disposable) {
                        // The callback is given the result only when BaseResult.isNotNull accepts
                        // the whole response. Otherwise nothing is called.
                        if (null != callback && BaseResult.isNotNull(model)) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        // The base observer handles the error first, and then the caller is told
                        // with the same code and message.
                        super.onError(errCode, errMsg);
                        if (null != callback) {
                            callback.onError(errCode,errMsg);
                        }
                    }

                });
    }


    /**
     * The form fields come only from the given params' toJsonStr, with nothing added here, and the
     * success test is the same status-code check as the uploads.
     */
    public void receiveTask(ReceiveParams baseRequestParams,
                            final INetCommCallback<Boolean> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (null != callback) {
                callback.onError(-1, "no net");
            }
            return;
        }

        Map<String, String> maps = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mMoneyService.receiveTask(maps)
                .compose(this.<ResponseBody>asyncRequest())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String json = value.string();
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONObject status = result.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            Log.d("wcy", "delrecentbook:" + json);
                            if (code == 0) {
                                callback.onResponse(true);
                            }
                            else {
                                callback.onError(code, msg);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            if (null != callback) {
                                callback.onError(-1, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != callback) {
                            callback.onError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Returns the notice strings from the response's typed result, with no extra parameters beyond
     * the common ones.
     */
    public void getNotifyList(final INetCommCallback<List<String>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (null != callback) {
                callback.onError(-1, "no net");
            }
            return;
        }

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mMoneyService.getNotifyList(maps)
                .compose(this.<BaseResult<List<String>>>asyncRequest())
                .subscribe(new BaseObserver<List<String>>() {

                    @Override
                    public void onResponse(BaseResult<List<String>>  model, List<String> list, Disposable disposable) {
                        if (null != callback && BaseResult.isNotNull(model)) {
                            callback.onResponse(list);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        if (null != callback) {
                            callback.onError(errCode, errMsg);
                        }
                    }

                });
    }

}
