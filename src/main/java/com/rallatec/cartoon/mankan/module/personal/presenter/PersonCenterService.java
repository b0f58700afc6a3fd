/*
 * Retrofit description of the personal-center endpoints, including those called by
 * PersonCenterModel and PersonCenterPresenter and several that those two classes do not call. GET
 * methods put the whole parameter map into the query string through @QueryMap. POST methods are
 * form-encoded through @FieldMap, which is why each carries @FormUrlEncoded. Most return an RxJava
 * Observable of a BaseResult wrapping the expected bean, so BaseObserver subclasses can read
 * result, status and data.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ConfigBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LuckBean;
import com.rallatec.cartoon.mankan.module.personal.bean.RecordItem;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PersonCenterService {

    /**
     * A path without a leading slash is appended to the base URL's own path.
     */
    @GET("yd/user24/one")
    Observable<BaseResult<UserBean>> getUserInfo(@QueryMap Map<String, String> map);

    @GET("yd/pay/lists")
    Observable<BaseResult<List<ChargeBean>>> getChargeInfos(@QueryMap Map<String, String> map);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL. It returns a Call that the caller must execute or enqueue, not an Observable.
     */
    @FormUrlEncoded
    @POST("/yd/jpushmessage/click")
    Call<ResponseBody> countMessage(@FieldMap Map<String, String> map);

    /**
     * ResponseBody hands back the raw reply with no BaseResult parsing, as doConsume below also
     * does.
     */
    @FormUrlEncoded
    @POST("yd/suggest/add")
    Observable<ResponseBody> submitFeedback(@FieldMap Map<String, String> map);

    @GET("yd/consume/lists")
    Observable<BaseResult<List<ConsumeBean>>> getConsumeInfos(@QueryMap Map<String, String> map);

    @GET("yd/totalusecoin/lists")
    Observable<BaseResult<List<RecordItem>>> loadRecords(@QueryMap Map<String, String> map);

    @GET("yd/comment/lists")
    Observable<BaseResult<List<CommentBean>>> getCommentInfos(@QueryMap Map<String, String> map);

    @GET("yd/checkchannel/istestappversion")
    Observable<BaseResult<ConfigBean>> getConfig(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/comment/add")
    Observable<BaseResult<CommentBackBean>> sendCommentInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/comment/like")
    Observable<BaseResult<LikeBackBean>> sendLike(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/consume/add")
    Observable<ResponseBody> doConsume(@FieldMap Map<String, String> map);

    /**
     * The reply's result.status is what doBatchBuy checks before treating the call as a success.
     */
    @FormUrlEncoded
    @POST("yd/newapphomepage/batch_buy")
    Observable<BaseResult<BatchBuyResultBean>> doBatchBuy(@FieldMap Map<String, String> map);

    /**
     * Expects auto_pay among the form fields, as postSwitchInfo supplies it.
     */
    @FormUrlEncoded
    @POST("yd/user/is_auto_pay")
    Observable<BaseResult<AutoPayBean>> changeSwitchInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/user24/equipment_login")
    Observable<BaseResult<UserBean>> loginVisitor(@FieldMap Map<String, String> map);

    /**
     * The data is typed as String, and mergeUserInfo ignores it.
     */
    @GET("d/signin/merge")
    Observable<BaseResult<String>> mergeUserInfo(@QueryMap Map<String, String> map);

    @GET("yd/appapi/chongzhi_config")
    Observable<BaseResult<List<RechargeRateBean>>> getRechargeRateInfos(@QueryMap Map<String, String> map);

    @GET("yd/newapphomepage/no_buy")
    Observable<BaseResult<List<PurchaseBean>>> getPurchaseInfos(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/newyear/recharge_activity")
    Observable<BaseResult<String>> canChargeNewYear(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/newyear/add_luck")
    Observable<BaseResult<LuckBean>> addLuck(@FieldMap Map<String, String> map);

    @GET("yd/newyear/xcfx")
    Observable<BaseResult<ShareBean>> getNewYearShare(@QueryMap Map<String, String> map);
}
