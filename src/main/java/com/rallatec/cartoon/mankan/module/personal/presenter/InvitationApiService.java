/*
 * Declares the invitation task endpoints as a Retrofit interface. Three GET calls send query maps
 * and return, in turn, a RecommendBookInfo list, an InvitationBean and an InvitaionItem list.
 * submitInviteCode sends its map as form fields by POST. Every method returns an RxJava Observable
 * wrapping BaseResult.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.personal.bean.InvitaionItem;
import com.rallatec.cartoon.mankan.module.personal.bean.InvitationBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface InvitationApiService {

    @GET("yd/newapphomepage/free")
    Observable<BaseResult<List<RecommendBookInfo>>> getCollectFreeBookList(@QueryMap Map<String, String> map);

    @GET("d/task/invitation/h5")
    Observable<BaseResult<InvitationBean>> getInvitationH5Path(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("d/task/invitation")
    Observable<BaseResult<String>> submitInviteCode(@FieldMap Map<String, String> params);

    @GET("d/task/invitationlists")
    Observable<BaseResult<List<InvitaionItem>>> getMyInvitaions(@QueryMap Map<String, String> params);

}
