/*
 * Drives the feedback screens: it loads feedback types, the user's past feedback and common
 * problems, submits new feedback, and marks entries read or deletes them. Each method checks the
 * network, creates a FeedbackService through RetrofitHelper, and sends a parameter map. It routes
 * the outcome to one of three optional views, or to the activity or fragment passed in. The three
 * list loaders add their observer's disposable to mDisposables whenever a callback runs.
 * detachView disposes that list and clears the views, so later results skip the views. Views must
 * be set through the setters before the matching request is made.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.app.Activity;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.CommonProblemBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;
import com.rallatec.cartoon.mankan.module.personal.fragment.FeedbackFragment;
import com.rallatec.cartoon.mankan.module.personal.requestparams.FeedbackReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter extends BaseMvpPresenter{

    /**
     * Holds the disposables gathered from observers whose callbacks have run; Utils.dispose in
     * detachView releases them together.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * The setter takes a raw IGenrialMvpView, so the compiler does not check the element type.
     * Callers must pass a view that expects BaseResult<List<FeedbackTypeBean>>.
     */
    public void setFeedTypeView(IGenrialMvpView mFeedTypeView) {
        this.mFeedTypeView = mFeedTypeView;
    }

    /**
     * Also used by submitFeedback, which only calls dismissLoading on it.
     */
    IGenrialMvpView<BaseResult<List<FeedbackTypeBean>>> mFeedTypeView;

    public void setFeedbackView(IGenrialMvpView mFeedbackView) {
        this.mFeedbackView = mFeedbackView;
    }

    public void setCommProblemView(IGenrialMvpView mCommProblemView) {
        this.mCommProblemView = mCommProblemView;
    }

    IGenrialMvpView<BaseResult<List<FeedbackBean>>> mFeedbackView;
    IGenrialMvpView<BaseResult<List<CommonProblemBean>>> mCommProblemView;

    public FeedbackPresenter(Subject subject) {
        super(subject);
    }

    public void getFeedbackTypes(BaseRequestParams params) {
        // When offline, this returns without telling any view, unlike getCommProblems, which
        // reports code -1.
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);

        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // is_delete "0" is added on top of the base params, both here and in getFeedbackContents;
        // getCommProblems does not send it.
        map.put("is_delete", "0");
        Observable<BaseResult<List<FeedbackTypeBean>>> observable = feedbackService.getTypeList(map);

        observable.compose(asyncRequest()).subscribe(new BaseObserver<List<FeedbackTypeBean>>(){

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A disposed subscription means the result is no longer wanted, so it is dropped
                // before it is recorded or shown.
                if (mDisposable.isDisposed()) {
                    return;
                }
                // The disposable is recorded only once a callback runs, so detachView disposes
                // subscriptions that have already delivered.
                mDisposables.add(mDisposable);
                if(mFeedTypeView != null){
                    mFeedTypeView.showError(code,msg);
                }
            }

            @Override
            public void onResponse(BaseResult<List<FeedbackTypeBean>> result, List<FeedbackTypeBean> data, Disposable disposable) {
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);
                if(mFeedTypeView != null){
                    mFeedTypeView.showContent(result);
                }
            }

        });

    }

    /**
     * On a success code the activity is cast to FeedbackActivity to call clear(), so callers must
     * pass a FeedbackActivity.
     */
    public void submitFeedback(FeedbackReqParams params, Activity activity) {
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);

        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());

        // This goes through the form-encoded new_add endpoint as a plain Call, so the body is
        // parsed by hand below rather than by BaseObserver.
        Call<ResponseBody> call = feedbackService.submitFeedbackNew(map);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Loading is dismissed through the type view before the response is examined,
                // whatever the outcome.
                if(mFeedTypeView != null){
                    mFeedTypeView.dismissLoading();
                }
                // A null or non-2xx response only dismisses the loader; no toast is shown on that
                // path.
                if(response != null && response.isSuccessful()){
                    try {
                        String responseJson =  response.body().string();
                        JSONObject jsonObject = new JSONObject(responseJson);
                        // The server status is read from result.status.code, so
                        // {"result":{"status":{"code":0}}} counts as success. If result or status
                        // is missing, the null object throws, and the catch shows the failure
                        // toast.
                        JSONObject resultObject = jsonObject.optJSONObject("result");
                        JSONObject statusObject = resultObject.optJSONObject("status");
                        int rescode = statusObject.optInt("code");
                        if(rescode == 0){
                            ToastUtil.showCenterMessage(Xutils.getContext(),"反馈提交成功");
                            if(activity != null && !activity.isFinishing()){
                                ((FeedbackActivity)activity).clear();
                            }
                        }else{
                            ToastUtil.showCenterMessage(Xutils.getContext(),"反馈提交失败");
                            // Code 21020 also opens the login screen after the failure toast, but
                            // only if the activity is still alive.
                            if(rescode == 21020){ //未登录
                                if(activity != null && !activity.isFinishing()){
                                    LoginActivity.actionStart(activity);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showCenterMessage(Xutils.getContext(),"反馈提交失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showCenterMessage(Xutils.getContext(),"反馈提交失败");
                if(mFeedTypeView != null){
                    mFeedTypeView.dismissLoading();
                }
            }
        });
    }

    public void getFeedbackContents(PageRequestParams params) {
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            // When offline, a logged-out user gets code -11282 with "no data" and a logged-in user
            // gets -1, so the view can tell the two states apart.
            if(!UserUtils.isLogin()){
                if(mFeedbackView != null)
                    mFeedbackView.showError(-11282,"no data");
            }else{
                if(mFeedbackView != null)
                    mFeedbackView.showError(-1,"no net");
            }
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);

        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("is_delete", "0");
        Observable<BaseResult<List<FeedbackBean>>> observable = feedbackService.getFeedbackContentList(map);
        // Delivery follows the same drop, record and show steps as getFeedbackTypes, but goes to
        // mFeedbackView.
        observable.compose(asyncRequest()).subscribe(new BaseObserver<List<FeedbackBean>>(){

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);
                if(mFeedbackView != null){
                    mFeedbackView.showError(code,msg);
                }
            }

            @Override
            public void onResponse(BaseResult<List<FeedbackBean>> result, List<FeedbackBean> data, Disposable disposable) {
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);
                if(mFeedbackView != null){
                    mFeedbackView.showContent(result);
                }
            }

        });

    }

    /**
     * Unlike the other two loaders, this request adds no extra key to the base params.
     */
    public void getCommProblems(PageRequestParams params) {
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            if(mCommProblemView != null)
                mCommProblemView.showError(-1,"no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);

        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        Observable<BaseResult<List<CommonProblemBean>>> observable = feedbackService.getCommProblemList(map);
        observable.compose(asyncRequest()).subscribe(new BaseObserver<List<CommonProblemBean>>(){

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);
                if(mCommProblemView != null){
                    mCommProblemView.showError(code,msg);
                }
            }

            @Override
            public void onResponse(BaseResult<List<CommonProblemBean>> result, List<CommonProblemBean> data, Disposable disposable) {
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);
                if(mCommProblemView != null){
                    mCommProblemView.showContent(result);
                }
            }

        });
    }

    /**
     * Marks feedback as read, sending the caller's map unchanged. The outcome is only logged, and
     * the no-network error goes to mCommProblemView.
     */
    public void setRead(Map<String, String> map){
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            if(mCommProblemView != null)
                mCommProblemView.showError(-1,"no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);
        Observable<BaseResult<String>> observable = feedbackService.setRead(map);
        observable.compose(asyncRequest()).subscribe(new BaseObserver<String>(){

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Log.i("FeedbackPresenter","read failure");
            }

            @Override
            public void onResponse(BaseResult<String> result, String data, Disposable disposable) {
                Log.i("FeedbackPresenter","read success");
            }

        });

    }

    /**
     * feedbackFragment is used without a null check, so it must not be null. It receives
     * deleteResult on both the error and the response path. The no-network error goes to
     * mCommProblemView.
     */
    public void delete(Map<String, String> map, FeedbackFragment feedbackFragment) {

        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            if(mCommProblemView != null)
                mCommProblemView.showError(-1,"no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        FeedbackService feedbackService = helper.createService(FeedbackService.class);
        Observable<BaseResult<String>> observable = feedbackService.delete(map);
        observable.compose(asyncRequest()).subscribe(new BaseObserver<String>(){
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (mDisposable.isDisposed()) {
                    return;
                }
                mDisposables.add(mDisposable);

                // A request failure is reported to the fragment as false, with the error message.
                feedbackFragment.deleteResult(false,msg);
            }

            @Override
            public void onResponse(BaseResult<String> result, String data, Disposable disposable) {
                if (mDisposable.isDisposed()) {
                    return;
                }
                // Success means the server status code is 0. The status message is passed either
                // way, so a non-zero code reaches the fragment as false with the server's own
                // text.
                feedbackFragment.deleteResult(result.result.status.code == 0,result.result.status.msg);
            }
        });
    }

    @Override
    public void detachView() {
        // The base presenter detaches first. Then the recorded subscriptions are disposed and the
        // views nulled, so later callbacks skip the cleared views.
        super.detachView();
        Utils.dispose(mDisposables);
        mFeedTypeView = null;
        mFeedbackView = null;
        mCommProblemView = null;
    }
}
