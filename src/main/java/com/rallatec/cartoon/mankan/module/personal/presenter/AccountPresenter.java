/*
 * Loads the user's account data for the personal center and passes each result to the view that
 * matches it. The charge, consume and comment lists go through the shared PersonCenterModel, which
 * reports back through callbacks. The third-party binding query and message counting instead
 * create their own Retrofit service from RetrofitHelper, using a map built from BaseRequestParams.
 * A view field must be assigned before its request is made. Each callback checks its view field
 * first, so an unset view, or one cleared by detachView, drops the result without notice.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.ThirdService;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ThirdBindInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心-账户Presenter
 */

public class AccountPresenter extends BaseMvpPresenter {
    /**
     * The three list queries share this one model, so the single cancel() call in detachView
     * applies to the model they all use.
     */
    PersonCenterModel mModel= new PersonCenterModel();
    IGenrialMvpView<BaseResult<List<ChargeBean>>> mChargeView;
    IGenrialMvpView<BaseResult<List<ConsumeBean>>> mConsumeView;
    IGenrialMvpView<BaseResult<List<CommentBean>>> mCommentView;
    IGenrialMvpView<BaseResult<ThirdBindInfo>> mThridView;
    public AccountPresenter(Subject subject) {
        super(subject);
    }

    public void setChargeView(IGenrialMvpView<BaseResult<List<ChargeBean>>> chargeView) {
        this.mChargeView = chargeView;
    }

    public void setConsumeView(IGenrialMvpView<BaseResult<List<ConsumeBean>>> consumeView) {
        this.mConsumeView = consumeView;
    }

    //查询充值信息列表
    public void getChargeInfos(PageRequestParams params) {
        // The loading indicator is dismissed for both success and error, but only while
        // mChargeView is still set; once detachView has cleared it, this callback does nothing.
        mModel.getChargeInfos(params,new INetCommCallback<BaseResult<List<ChargeBean>>> (){
            @Override
            public void onResponse(BaseResult<List<ChargeBean>> data) {
                if(mChargeView == null) return;
                mChargeView.dismissLoading();
                mChargeView.showContent(data);
            }

            @Override
            public void onError(int code, String msg) {
                if(mChargeView == null) return;
                mChargeView.dismissLoading();
                mChargeView.showError(code,msg);

            }
        });
    }

    //查询消费记录
    public void getConsumeInfos(PageRequestParams params){
        // Same flow as getChargeInfos, with the result routed to mConsumeView.
        mModel.getConsumeInfos(params,new INetCommCallback<BaseResult<List<ConsumeBean>>> (){
            @Override
            public void onResponse(BaseResult<List<ConsumeBean>> data) {
                if(mConsumeView == null) return;
                mConsumeView.dismissLoading();
                mConsumeView.showContent(data);
            }

            @Override
            public void onError(int code, String msg) {
                if(mConsumeView == null) return;
                mConsumeView.dismissLoading();
                mConsumeView.showError(code,msg);
            }
        });
    }

    /**
     * 查询第三方绑定账号信息
     */
    public void queryThirdBindInfos() {
        // When offline, the request is never sent. The view, if any, gets code -1 so it can show a
        // no-network state, and dismissLoading is not called on this path.
        if(!NetUtils.isNetworkAvailable(Xutils.getContext())){
            if(mThridView!=null)
                mThridView.showError(-1,"no net");
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        RetrofitHelper helper = new RetrofitHelper();
        ThirdService thirdService = helper.createService(ThirdService.class);
        // The base request fields are serialized to JSON and then turned back into a string map,
        // which is the form the service method takes; this request adds no extra keys.
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        Observable<BaseResult<ThirdBindInfo>> observable = thirdService.getThirdBindInfo(map);

        observable.compose(asyncRequest()).subscribe(new BaseObserver<ThirdBindInfo>(){

            @Override
            public void onResponse(BaseResult<ThirdBindInfo> result, ThirdBindInfo data, Disposable disposable) {
                // mDisposable comes from BaseObserver. Once it is disposed, the result is dropped
                // and never reaches the view.
                if (mDisposable.isDisposed()) {
                    return;
                }
                // Content is shown only when BaseResult.isNotNull accepts the result; otherwise
                // the view gets neither content nor an error.
                if(mThridView != null && BaseResult.isNotNull(result)){
                    mThridView.showContent(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The base class runs its own error handling first, and only then is the view
                // told.
                super.onError(code, msg);
                if (mDisposable.isDisposed()) {
                    return;
                }
                if(mThridView != null){
                    mThridView.showError(code,msg);
                }
            }

        });
    }

    //查询留评信息
    public void getCommentInfos(PageRequestParams params) {
        // Same flow as getChargeInfos, with the result routed to mCommentView.
        mModel.getCommentInfos(params,new INetCommCallback<BaseResult<List<CommentBean>>> (){
            @Override
            public void onResponse(BaseResult<List<CommentBean>> data) {
                if(mCommentView == null) return;
                mCommentView.dismissLoading();
                mCommentView.showContent(data);
            }

            @Override
            public void onError(int code, String msg) {
                if(mCommentView == null) return;
                mCommentView.dismissLoading();
                mCommentView.showError(code,msg);
            }
        });
    }

    //进行消息计数统计
    public void countMessage(String messageId,int position) {
        // Counting is fire-and-forget: when offline it returns without notice, and no outcome ever
        // reaches a view.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        RetrofitHelper helper = new RetrofitHelper();
        PersonCenterService personCenterService = helper.createService(PersonCenterService.class);

        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // position is sent as its decimal text, so 3 becomes "3". These two keys are put after the
        // base fields, so they replace any base field with the same name.
        map.put("position", position + "");
        map.put("message_id", messageId);
        Call<ResponseBody> call = personCenterService.countMessage(map);
        // enqueue runs the call asynchronously. Any non-null response, successful or not, is only
        // logged, and a failure is ignored.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    Log.d("wcy", response.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void detachView() {
        // The model is cancelled first, then every view reference is nulled, so callbacks that
        // arrive later stop at their null checks.
        mModel.cancel();
        mChargeView = null;
        mConsumeView = null;
        mCommentView = null;
        mThridView = null;
    }
}
