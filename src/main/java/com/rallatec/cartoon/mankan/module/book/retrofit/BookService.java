/*
 * Declares the Retrofit endpoints for the book module: banners, home page sections, search, book
 * details, chapters and downloads, comments, rewards, topics, ads and invitations. Most methods
 * return an RxJava Observable of BaseResult wrapping a list or a bean, with parameters passed as a
 * query map for GET or a form field map for POST. A few return a raw Call of ResponseBody instead,
 * which the caller must execute or enqueue and parse itself. Paths are relative, so they resolve
 * against the base URL of whichever Retrofit instance creates the service.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.BookCategory;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.DownloadChapterInfo;
import com.rallatec.cartoon.mankan.module.book.bean.HotSearchBean;
import com.rallatec.cartoon.mankan.module.book.bean.LastImageBean;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.event.RewardBean;
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean;
import com.rallatec.cartoon.mankan.module.home.bean.ButtonInfo;
import com.rallatec.cartoon.mankan.module.home.bean.DateBean;
import com.rallatec.cartoon.mankan.module.home.bean.InviteBean;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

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

public interface BookService {

    @GET("yd/appapi/banner")
    Observable<BaseResult<List<BannerItem>>> getBanners(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/allSearch")
    Observable<BaseResult<List<BookInfo>>> getAllSearch(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/five_btn")
    Observable<BaseResult<List<ButtonInfo>>> getFiveButtonInfos(@QueryMap Map<String, String> aParams);

    @GET("yd/appapi/index_page")
    Observable<BaseResult<List<RecommondBean>>> getHomePageInfos(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/index_page")
    Observable<BaseResult<List<RecommondBean>>> getNewHomePageInfos(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/gengxin_lists")
    Observable<BaseResult<List<DateBean>>> getNewDateInfos(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/tuijianinfo")
    Observable<BaseResult<List<BookInfo>>> getRecommendBookInfos(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/tiaoman")
    Observable<BaseResult<List<BookInfo>>> getStripInfos(@QueryMap Map<String, String> aParams);

    /**
     * Same path as ShelfService.getCollectFreeBookList, so both interfaces reach the same
     * endpoint.
     */
    @GET("yd/newapphomepage/free")
    Observable<BaseResult<List<BookInfo>>> getFreeBookList(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/book_lists")
    Observable<BaseResult<List<BookInfo>>> getBookList(@QueryMap Map<String, String> aParams);

    /**
     * Same path and response type as getBookList. The two differ only in name, and each sends
     * whatever params map it is given.
     */
    @GET("yd/newapphomepage/book_lists")
    Observable<BaseResult<List<BookInfo>>> getNewBookList(@QueryMap Map<String, String> aParams);

    @GET("yd/appapi/book_info")
    Observable<BaseResult<BookInfo>> getBookInfo(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/bookchapter")
    Observable<BaseResult<List<ChapterItem>>> getCartoonChapterContent(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/book_ml")
    Observable<BaseResult<List<ManhuaChapterBean>>> getManhuaChapterList(@QueryMap Map<String, String> aParams);

    @FormUrlEncoded
    @POST("yd/appapi/author_book")
    Observable<BaseResult<List<BookInfo>>> getBookForAuthor(@FieldMap Map<String, String> aParams);

    @GET("yd/chapter/lists")
    Observable<BaseResult<List<ChapterBean>>> getChapterList(@QueryMap Map<String, String> aParams);

    @GET("yd/chapter/content_ids")
    Observable<BaseResult<List<ChapterBean>>> downloadByNum(@QueryMap Map<String, String> aParams);

    @GET("yd/newapphomepage/download_lists")
    Observable<BaseResult<List<ManhuaChapterBean>>> downloaList(@QueryMap Map<String, String> aParams);

    /**
     * Returns a plain Call, so the response is neither wrapped in BaseResult nor run through
     * RxJava. The caller must execute or enqueue it and read the raw body.
     */
    @FormUrlEncoded
    @POST("yd/userread/add")
    Call<ResponseBody> notifyServerReadedChapter(@FieldMap Map<String, String> aParams);

    @GET("yd/comment/lists")
    Observable<BaseResult<List<CommentBean>>> getComments(@QueryMap Map<String, String> aParams);

    /**
     * The params map is sent unchanged as the query string.
     */
    @GET("yd/appapi/update_book")
    Observable<BaseResult<List<BookInfo>>> getUpdateBook(@QueryMap Map<String,String>aParams);

    @GET("yd/newapphomepage/read_end_page")
    Observable<BaseResult<LastImageBean>> getLastImageForBook(@QueryMap Map<String, String> aParams);

    @GET("yd/appapi/ss")
    Observable<BaseResult<List<SearchItem>>> getRecommendSearchItems(@QueryMap Map<String, String> aParams);

    @GET("yd/appapi/tiaoman")
    Observable<BaseResult<List<BookInfo>>> getContinueCartoonList(@QueryMap Map<String, String> aParams);

    @GET("yd/booksearch/list_app")
    Observable<BaseResult<List<HotSearchBean>>> getHotSearch(@QueryMap Map<String, String> aParams);

    /**
     * Parses the response as a single RecommendInfo.
     */
    @GET("yd/appapi/look_nice")
    Observable<BaseResult<RecommendInfo>> getRecommendInfos(@QueryMap Map<String, String> aParams);

    /**
     * Same path as getRecommendInfos, but the body is parsed as a list of BookInfo. The converter
     * follows the declared type of the method being called, so the response must match that shape.
     */
    @GET("yd/appapi/look_nice")
    Observable<BaseResult<List<BookInfo>>> getlookNices(@QueryMap Map<String,String> aParams);

    @GET("yd/appapi/choice")
    Observable<BaseResult<List<RewardItem>>> getRewardItems(@QueryMap Map<String, String> aParams);

    @GET("yd/personalbook/lists")
    Observable<BaseResult<List<BookInfo>>> getCustomBookList(@QueryMap Map<String, String> aParams);

    @FormUrlEncoded
    @POST("yd/newapphomepage/download_chapter")
    Observable<BaseResult<List<DownloadChapterInfo>>> getDownloadChapterInfos(@FieldMap Map<String, String> aParams);

    /**
     * Raw Call like notifyServerReadedChapter. The switch config body is parsed by the caller.
     */
    @GET("yd/switchconfig/one")
    Call<ResponseBody> getHomeSwitchconfig(@QueryMap Map<String,String> aParams);

    @GET("yd/bookoptions/lists")
    Observable<BaseResult<List<BookCategory>>> getBookOptions(@QueryMap Map<String,String> aParams);

    /**
     * Chapter content comes back as a raw body for the caller to read, not as a BaseResult.
     */
    @GET("yd/chapter/content")
    Call<ResponseBody> downChapterContent(@QueryMap Map<String, String> aParams);


    /**
     * POST whose result is a single String inside BaseResult.
     */
    @FormUrlEncoded
    @POST("yd/newapphomepage/share")
    Observable<BaseResult<String>> addShareNum(@FieldMap Map<String, String> aParams);

    @GET("yd/newapphomepage/read_chuigeng")
    Observable<BaseResult<List<RewardBean>>> getLastPageData(@QueryMap Map<String, String> aParams);

    /**
     * POST counterpart to getLastPageData. Both return the same RewardBean list type.
     */
    @FormUrlEncoded
    @POST("yd/newapphomepage/read_chuigeng_add")
    Observable<BaseResult<List<RewardBean>>> addRemindUpdate(@FieldMap Map<String, String> aParams);

    /**
     * Unlike most list endpoints here, this one returns RecommendBookInfo items rather than
     * BookInfo.
     */
    @GET("yd/newappcollectrecommend/likebook")
    Observable<BaseResult<List<RecommendBookInfo>>> getOthersRead(@QueryMap Map<String, String> aParams);


    @GET("yd/newappspecial/info")
    Observable<BaseResult<List<BookInfo>>> getTopicDetails(@QueryMap Map<String, String> aParams);


    @GET("yd/newappspecial/lists_app")
    Observable<BaseResult<List<BookInfo>>> getTopicList(@QueryMap Map<String, String> aParams);

    //广告接口
    @GET("yd/guidepage/applists")
    Observable<BaseResult<List<AdRecommendBean>>> queryLaunchPageInfo(@QueryMap Map<String, String> aParams);

    /**
     * Same AdRecommendBean list type as queryLaunchPageInfo above, under a different path.
     */
    @GET("yd/guidepage/adlists")
    Observable<BaseResult<List<AdRecommendBean>>> getAdRecommendInfo(@QueryMap Map<String, String> aParams);

    /**
     * Its path starts with "d/" where the other paths start with "yd/", so it resolves to a
     * different location under the base URL.
     */
    @GET("d/task/invitationlists")
    Observable<BaseResult<List<InviteBean>>> getInviteList(@QueryMap Map<String, String> aParams);
}
