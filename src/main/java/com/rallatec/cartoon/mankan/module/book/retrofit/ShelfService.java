/*
 * Retrofit endpoints for the bookshelf and reading history: add, delete and list shelf books,
 * delete and list recent reads, plus the recommended and free lists that ShelfPresenter loads
 * directly. The two delete calls wrap a raw ResponseBody in the Observable, so callers parse the
 * result themselves. The other calls are unwrapped into BaseResult.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ShelfService {

    @FormUrlEncoded
    @POST("yd/userread/del_app")
    Observable<ResponseBody> deleteRecentBook(@FieldMap Map<String, String> aParams);

    @FormUrlEncoded
    @POST("yd/bookcase/del_app")
    Observable<ResponseBody> deleteShelfBook(@FieldMap Map<String, String> aParams);

    @FormUrlEncoded
    @POST("yd/bookcase/add_app")
    Observable<BaseResult<BookInfo>> addBookToShelf(@FieldMap Map<String, String> aParams);

    @GET("yd/userread/bookself")
    Observable<BaseResult<List<BookInfo>>> getHistoryList(@QueryMap Map<String, String> aParams);

    @GET("yd/newappcollectrecommend/lists")
    Observable<BaseResult<List<BookInfo>>> getCollectRecommendList(@QueryMap Map<String, String> aParams);

    /**
     * Same path as BookService.getFreeBookList.
     */
    @GET("yd/newapphomepage/free")
    Observable<BaseResult<List<BookInfo>>> getCollectFreeBookList(@QueryMap Map<String, String> aParams);

    @GET("yd/bookcase/bookself_app")
    Observable<BaseResult<List<BookInfo>>> getShelfBookList(@QueryMap Map<String, String> aParams);
}
