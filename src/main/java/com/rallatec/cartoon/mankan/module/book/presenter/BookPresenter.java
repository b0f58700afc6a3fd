/*
 * Presenter for the comic reader. It loads chapter pages, reports reading progress, re-requests
 * pages after a purchase, and fetches search recommendations, ad slots and end-of-book data
 * through one BookService. Page loads first look in the disk cache for the page's item list and
 * book info, under keys built from page order and book id. If either entry is missing, the page
 * comes from the server, and the reply is cached only when the server marks it cacheable. mHashSet
 * tracks page keys still in flight, and detachView clears the view and disposes the collected
 * subscriptions along with the model's.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.LastImageBean;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.event.RewardBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.AdRecommendRequest;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookPresenter extends BaseMvpPresenter {
    /**
     * In the code here the model is only used to cancel its subscriptions in detachView.
     */
    BookModel mBookModel;
    IGenrialMvpView<BaseResult<List<ChapterItem>>> mChapterContentView;
    List<Disposable> mDisposables = new ArrayList<>();
    /**
     * Holds keys of page requests in progress. A key is added before a load starts and removed on
     * a reply, on an error, or when the cache answers. While a key is present, another call for
     * the same page and book is ignored.
     */
    HashSet<String> mHashSet = new HashSet<>();
    BookService mBookService;

    public BookPresenter(Subject<Integer> eventSubject) {
        super(eventSubject);
        mBookModel = new BookModel();
        mBookService = new RetrofitHelper().createService(BookService.class);
    }


    /**
     * The view is stored raw-typed and is handed BaseResult<List<ChapterItem>> through
     * showContent. Passing null, as detachView does, makes replies skip the UI.
     */
    public void setChapterContentView(IGenrialMvpView chapterContentView) {
        this.mChapterContentView = chapterContentView;
    }

    /**
     * Does nothing when offline or when no user id is stored. The reply is only logged and
     * failures are ignored, so callers get no result back.
     */
    public void notifyServerReadedChapter(String bookId, String chapter) {

        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        if (TextUtils.isEmpty(UserUtils.getUserId())) {
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // Base request fields are serialised into the map first, and the book and chapter ids are
        // then added on top.
        Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        map.put("book_id", bookId);
        map.put("content_id", chapter);
        mBookService.notifyServerReadedChapter(map)
                .enqueue(new Callback<ResponseBody>() {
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

    public void getCartoonChapterContent(final CartoonChapterReqParams params) {
        // Keys join page order, a fixed tag and the book id. For sortorder 3 and book 42 they are
        // "3reader42" for the page items and "3reader_book_info42" for the book info.
        final String key = params.sortorder + "reader" + params.book_id;
        final String bookKey = params.sortorder + "reader_book_info" + params.book_id;

        // A second call for a page already loading returns without any view callback, so the first
        // request alone drives the UI.
        if (mHashSet.contains(key)) {
            Log.i("reader", "No dismiss mHashSet.contains(key)");
            return;
        } else {
            mHashSet.add(key);
        }
        //是否在本地已经有缓存了
        readCache:
        if (DiskLruCacheUtils.isExist(key) && DiskLruCacheUtils.isExist(bookKey)) {
            mHashSet.remove(key);
            // A prefetch call has nothing to do when the page is already stored, so it ends here
            // without touching the view.
            if (params.is_need_cache) {
                Log.i("reader", "No dismiss params.is_need_cache");
                return;
            }
            // A success response is rebuilt by hand with status code 0, so the view treats cached
            // and server data alike.
            BaseResult<List<ChapterItem>> baseResult = new BaseResult<>();
            baseResult.result = new BaseResultBean<>();
            baseResult.result.status=new StatusBean();
            baseResult.result.status.code=0;
            baseResult.result.book_info = DiskLruCacheUtils.get(bookKey, ChapterBookInfo.class);

            // If the book info cannot be read, the key is taken again and the page is fetched
            // from the server instead.
            if (baseResult.result.book_info == null) {
                Log.i("reader", "No dismiss result.result.book_info == null");
                mHashSet.add(key);
                break readCache;
            }
            // Scroll direction comes from the current request rather than from what was cached.
            baseResult.result.book_info.scroll_direct = params.scroll_direct;
            //填充内容
            baseResult.result.data = DiskLruCacheUtils.getArray(key, ChapterItem.class);
            BookUtils.fillInfos(baseResult.result.book_info, baseResult.result.data);
            if (mChapterContentView != null) {
                mChapterContentView.dismissLoading();
                mChapterContentView.showContent(baseResult);
            }

            return;
        }

        //从服务器获取数据
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getCartoonChapterContent(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<ChapterItem>>() {
                    @Override
                    public void onNext(BaseResult<List<ChapterItem>> listBaseResult) {
                        mHashSet.remove(key);
                        if (listBaseResult.result == null || listBaseResult.result.status == null) {
                            onError(-11282, "no data");
                            return;
                        }
                        if (listBaseResult.result.book_info != null) {
                            listBaseResult.result.book_info.cur_page = params.sortorder;
                        }
                        onResponse(listBaseResult, listBaseResult.result.data, mDisposable);
                    }

                    @Override
                    public void onResponse(BaseResult<List<ChapterItem>> result, List<ChapterItem> beans, Disposable disposable) {
                        mDisposables.add(disposable);
                        //服务端指定的，才能把数据缓存
                        if (BaseResult.isNotNull(result) && BaseResult.isSuccess(result)
                                && isCanCacheByServer(result)
                                ) {
                            // Book info and items are written together because the cache check
                            // needs both entries before it will use either one.
                            DiskLruCacheUtils.put(bookKey, result.result.book_info, true);
                            DiskLruCacheUtils.put(key, result.result.data, true);
                        }

                        // Prefetch calls fill the items, cache each page image and return without
                        // updating the view; the cache write above has already run by then.
                        if (params.is_need_cache) {
                            BookUtils.fillInfos(result.result.book_info, result.result.data);
                            handleImageCache(result.result.data, params.book_id);  //缓存图片
                            Log.i("reader", "No dismiss params.is_need_cache onResponse");
                            return;
                        }
                        if (mChapterContentView != null) {
                            // Scroll direction and fillInfos are applied only when book info is
                            // present, but the view is shown the result either way.
                            if (result.result != null && result.result.book_info != null) {
                                result.result.book_info.scroll_direct = params.scroll_direct;
                                //填充内容
                                BookUtils.fillInfos(result.result.book_info, result.result.data);
                            }
                            mChapterContentView.showContent(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        mHashSet.remove(key);           //请求出错时释放key，以便再次请求
                        // Errors from prefetch calls are silent; otherwise the view receives the
                        // code and message.
                        if (params.is_need_cache) {
                            return;
                        }
                        if (mChapterContentView != null) {
                            mChapterContentView.showError(code, msg);
                        }
                    }
                });
    }

    /**
     * Caching is allowed only when book_info.cache is exactly 1. Any other value, or a missing
     * result or book info, gives false.
     */
    private static boolean isCanCacheByServer(BaseResult<List<ChapterItem>> listBaseResult) {
        return listBaseResult != null &&
                listBaseResult.result != null &&
                listBaseResult.result.book_info != null &&
                listBaseResult.result.book_info.cache == 1;
    }

    /**
     * Requests a page from the server without checking the cache. On success both cache entries
     * are overwritten, a purchase-success toast is shown, and a ConsumeEvent with code 3 is
     * posted. Any other reply shows an insufficient-balance toast and opens the charge screen for
     * the book in a new task. It shares mHashSet with getCartoonChapterContent, so it is ignored
     * while a load of the same page is running.
     */
    public void getCartoonChapterContentBySingle(final CartoonChapterReqParams params) {
        final String key = params.sortorder + "reader" + params.book_id;
        final String bookKey = params.sortorder + "reader_book_info" + params.book_id;

        if (mHashSet.contains(key)) {
            return;
        } else {
            mHashSet.add(key);
        }

        //从服务器获取数据
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getCartoonChapterContent(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<ChapterItem>>() {
                    @Override
                    public void onNext(BaseResult<List<ChapterItem>> listBaseResult) {
                        mHashSet.remove(key);
                        if (listBaseResult.result == null || listBaseResult.result.status == null) {
                            onError(-11282, "no data");
                            return;
                        }
                        if (listBaseResult.result.book_info != null) {
                            listBaseResult.result.book_info.cur_page = params.sortorder;
                        }
                        onResponse(listBaseResult, listBaseResult.result.data, mDisposable);
                    }

                    @Override
                    public void onResponse(BaseResult<List<ChapterItem>> result, List<ChapterItem> beans, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(result) && BaseResult.isSuccess(result)) {

                            DiskLruCacheUtils.put(bookKey, result.result.book_info, true);
                            DiskLruCacheUtils.put(key, result.result.data, true);
                            ToastUtil.showMessage(Xutils.getContext(), "购买成功");
                            ConsumeEvent consumeEvent = new ConsumeEvent();
                            consumeEvent.code = 3;
                            EventBus.getDefault().post(consumeEvent);
                        } else {
                            ToastUtil.showMessage(Xutils.getContext(), "余额不足");
                            ChargeActivity.actionStartForNewTask(Xutils.getContext(), params.book_id);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // An error only releases the key; no toast or screen follows.
                        super.onError(code, msg);
                        mHashSet.remove(key);           //请求出错时释放key，以便再次请求
                    }
                });
    }

    //搜索热门推荐
    public void getRecommendSearchItems(final INetCommCallback<List<SearchItem>> callback) {
        // A fresh service is created for this call. Only the item list, not the full result, goes
        // to the callback, and the subscription is kept for detachView.
        BaseRequestParams params = new BaseRequestParams();
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(BookService.class)
                .getRecommendSearchItems(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<SearchItem>>() {
                    @Override
                    public void onResponse(BaseResult<List<SearchItem>> result, List<SearchItem> beans, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (callback != null) {
                            callback.onResponse(beans);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    //缓存漫画内容
    private void handleImageCache(List<ChapterItem> beans, String bookId) {
        // Null or empty lists and null items are skipped, and each remaining item's image is
        // cached for the given book.
        if (Utils.isEmptyList(beans)) {
            return;
        }

        for (ChapterItem item : beans) {
            if (item == null) {
                continue;
            }
            BookUtils.cacheCartoonPage(Xutils.getContext(), bookId, item);
        }
    }

    /**
     * Requests a single ad (num 1) for the given position type and page. When offline, the
     * callback gets -1 at once.
     */
    public void getAdInfosByType(int type, int page, final INetCommCallback<List<AdRecommendBean>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (callback != null) {
                callback.onError(-1, "net error");
            }
            return;
        }
        AdRecommendRequest adRecommendRequest = new AdRecommendRequest();
        adRecommendRequest.page = page;
        adRecommendRequest.num = 1;
        adRecommendRequest.position_type = type;
        Map<String, String> map = JsonUtils.jsonStrToMap(adRecommendRequest.toJsonStr());
        mBookService.getAdRecommendInfo(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<AdRecommendBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<AdRecommendBean>> result, List<AdRecommendBean> beans, Disposable disposable) {
                        if (callback != null) {
                            callback.onResponse(beans);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }


    @Override
    public void detachView() {
        mChapterContentView = null;
        mBookModel.cancel();
        Utils.dispose(mDisposables);
        super.detachView();
    }

    /**
     * This method and the two below pass the reply straight to the caller's observer, which then
     * owns its handling and disposal.
     */
    public void getLastPageData(String bookId, BaseObserver<List<RewardBean>> baseObserver) {
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        maps.put("book_id", bookId);
        mBookService.getLastPageData(maps)
                .compose(asyncRequest())
                .subscribe(baseObserver);
    }

    public void addRemindUpdate(String bookId, BaseObserver<List<RewardBean>> baseObserver){
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        maps.put("book_id", bookId);
        mBookService.addRemindUpdate(maps)
                .compose(asyncRequest())
                .subscribe(baseObserver);
    }

    public void getLastImageForBook(String bookId, BaseObserver<LastImageBean> baseObserver){
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        maps.put("book_id", bookId);
        mBookService.getLastImageForBook(maps)
                .compose(asyncRequest())
                .subscribe(baseObserver);
    }

    /**
     * Increments a share count for the book; the reply and any error reach no caller.
     */
    public void addShareNum(String bookId){
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        maps.put("book_id", bookId);
        mBookService.addShareNum(maps)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<String>(){

                    @Override
                    public void onResponse(BaseResult<String> result, String o, Disposable disposable) {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                    }
                });
    }
}
