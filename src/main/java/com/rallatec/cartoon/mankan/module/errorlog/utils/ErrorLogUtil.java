/*
 * Sends error reports to the log server and fetches the switch that gates them. httpLogSwitch
 * stores the server's switch and timeout in SettingManager. httpLogReport posts a report only
 * while a network is available and that stored switch is on. Image-load failures go through
 * imgHttpLogReport, which fills a shared request object before handing it to httpLogReport.
 * Requests run on the io scheduler and their callbacks arrive on the main thread.
 */
package com.rallatec.cartoon.mankan.module.errorlog.utils;

import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.ErrorLogRequest;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.errorlog.bean.ErrorLogBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ErrorLogUtil {
    /**
     * Built on the first httpLogReport call and reused for all later reports.
     */
    static ErrorLogService sErrorLogService;
    /**
     * Reused across calls, with each imgHttpLogReport call overwriting the fields it sets.
     */
    static ErrorLogRequest sErrorLogRequest;

    /**
     * Reports a failed image load on the comic reading page.
     */
    public static void imgHttpLogReport(String imgUrl, String errorMsg) {
        if (sErrorLogRequest == null) {
            sErrorLogRequest = new ErrorLogRequest();
        }
        sErrorLogRequest.receive_way = 1;
        sErrorLogRequest.api_url = imgUrl;
        // Every image failure is recorded as status 404 with receive_way 1, whatever the real
        // cause. api_result falls back to a fixed message when errorMsg is null or empty.
        sErrorLogRequest.api_status = 404;
        sErrorLogRequest.parameter = "漫画阅读页图片无请求参数,假如请求图片失败，默认状态码是404";
        sErrorLogRequest.api_result = TextUtils.isEmpty(errorMsg)? "漫画阅读页获取该图片失败":errorMsg;
        httpLogReport(sErrorLogRequest);
    }

    /**
     * HttpLog request
     */
    public static void httpLogReport(ErrorLogRequest errorLogRequest) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        if (!SettingManager.getInstance().isHttpLogSwitch()) {
            return;
        }
        // The request is serialized to JSON and then flattened into a string map, which Retrofit
        // sends as form fields.
        Map<String, String> map = JsonUtils.jsonStrToMap(errorLogRequest.toJsonStr());
        if (sErrorLogService == null) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            retrofitHelper.setRetrofit(new ErrorLogRetrofit());
            sErrorLogService = retrofitHelper.createService(ErrorLogService.class);
        }
        // subscribeOn(io) moves the request off the main thread and observeOn(main) delivers the
        // callbacks there. Both outcomes are only logged and nothing is retried.
        sErrorLogService.errorLogRequest(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ErrorLogBean>() {
                    @Override
                    public void onResponse(BaseResult<ErrorLogBean> result, ErrorLogBean errorLogBean, Disposable disposable) {
                        Log.d("http", "success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null message into the text "null" for the log.
                        Log.d("http", String.valueOf(e.getMessage()));
                    }
        });
    }


    /**
     * http日志上报开关，单次成功请求
     */
    public static void httpLogSwitch() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        // Unlike httpLogReport, this builds a fresh helper and service on each call instead of
        // reusing the static one.
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        retrofitHelper.setRetrofit(new ErrorLogRetrofit());
        BaseRequestParams requestParams = new BaseRequestParams();
        // Only the common base parameters are sent as the query.
        Map<String, String> map = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        ErrorLogService service = retrofitHelper.createService(ErrorLogService.class);
        service.errorLogSwitch(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The body must contain result.status and result.data with a timeout. If
                        // any of these is missing, a JSONException is caught before anything is
                        // saved, so both settings keep their old values.
                        try {
                            String result = responseBody.string();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject baseResultObject = jsonObject.getJSONObject("result");
                            JSONObject status = baseResultObject.getJSONObject("status");
                            int code = status.getInt("code");
                            String msg = status.getString("msg");
                            JSONObject dataObj = baseResultObject.getJSONObject("data");
                            int logSwitch = dataObj.optInt("switch");
                            int httpTimeoutUpload = dataObj.getInt("timeout");
                            // Only the value 1 turns reporting on. Because optInt defaults to 0, a
                            // response with data {"timeout":5} and no switch stores false.
                            SettingManager.getInstance().setHttpLogSwitch(logSwitch == 1);
                            SettingManager.getInstance().setHttpTimeoutUpload(httpTimeoutUpload);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
