/*
 * Runs the bookshelf and reading-history requests against ShelfService and reports results through
 * INetCommCallback. Each request turns a params object into a map, adds its own keys, subscribes
 * on the IO scheduler and delivers on the main thread. Every subscription is appended to the
 * shared mDisposables list, so cancel() stops all requests this instance started. getShelfBookList
 * may call back twice: first with the cached list, then with the network list or an error. The
 * delete methods parse the raw JSON body themselves and hand back the comma-split ids they were
 * given.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.retrofit.ShelfService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * description：书架与阅读记录数据
 */

public class ShelfModel {

    /**
     * Shared by all requests of this instance; entries are only added, and cancel() disposes them.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * The cached shelf is read under bookShelfListName and reported with isFromNet false before
     * any network work, so callers can see onResponse followed by onError or a second onResponse.
     */
    public void getShelfBookList(String bookShelfListName, final INetCommCallback<WrapBookInfos> callback) {

        WrapBookInfos wrapBookInfos = new WrapBookInfos();
        List<BookInfo> localBookInfos = DiskLruCacheUtils.getArray(bookShelfListName, BookInfo.class);
        wrapBookInfos.isFromNet = false;
        wrapBookInfos.bookInfos = localBookInfos;

        // An empty or missing cache produces no cached callback; only the network outcome is
        // reported.
        if (!Utils.isEmptyList(localBookInfos)) {
            callback.onResponse(wrapBookInfos);
        }

        // Offline, the cached onResponse (if any) is followed by onError -1 "no net".
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        PageRequestParams requestParams = new PageRequestParams();
        requestParams.page = 1;
        // Page 1 with num set to Integer.MAX_VALUE asks for the whole shelf in a single page.
        requestParams.num = Integer.MAX_VALUE;
        Map<String,String> map = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        map.put("__flush_cache", "1");
        retrofitHelper.createService(ShelfService.class).getShelfBookList(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<List<BookInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposables.add(d);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if(mDisposable.isDisposed()) return;
                callback.onError(code, message);
            }

            @Override
            public void onResponse(BaseResult<List<BookInfo>> result, List<BookInfo> dataList, Disposable disposable) {
                if(mDisposable.isDisposed()) return;
                // A non-zero status is passed on with the server's code but the fixed message "no
                // net".
                if (result.result.status.code != 0) {
                    callback.onError(result.result.status.code, "no net");
                    return;
                }
                WrapBookInfos netBookInfos = new WrapBookInfos();
                netBookInfos.isFromNet = true;
                netBookInfos.bookInfos = dataList;
                // The network list is marked isFromNet true so callers can tell it from the cached
                // one.
                callback.onResponse(netBookInfos);
            }
        });
    }

    /**
     * bookId may hold several ids joined by commas; on status code 0 the callback gets them split,
     * for example "12,34" gives ["12","34"].
     */
    public void deleteShelfBook(final String bookId, final INetCommCallback<List<String>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        map.put("book_id", bookId);
        retrofitHelper.createService(ShelfService.class).deleteShelfBook(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {

            // This is a plain Observer, so it keeps its own disposable to check for cancellation.
            Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
                mDisposable =d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if(mDisposable.isDisposed()) return;
                try {
                    // The body is read fully into a string and then parsed as result.status.
                    String s = responseBody.string();
                    JSONObject jsonData = new JSONObject(s);
                    JSONObject jsonResult = jsonData.getJSONObject("result");
                    JSONObject jsonStatus = jsonResult.getJSONObject("status");

                    // A missing field throws, and the catch below reports it as -1 "no data".
                    int code = jsonStatus.getInt("code");
                    String msg = jsonStatus.getString("msg");
                    Log.d("wcy", "delrecentbook:" + s);
                    if (code == 0) {
                        String[] bookArr = bookId.split(",");
                        List<String> bookIds = new ArrayList<>();
                        for (String id : bookArr) {
                            bookIds.add(id);
                        }

                        callback.onResponse(bookIds);
                    } else {
                        // A non-zero status passes the server's own code and msg through to the
                        // callback.
                        callback.onError(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, "no data");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any transport failure is reported as -1 "no data", without the original
                // exception.
                if(mDisposable.isDisposed()) return;
                callback.onError(-1, "no data");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 批量删除阅读记录
     */
    public void deleteRecentBook(final String bookId, final INetCommCallback<List<String>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        map.put("book_id", bookId);
        // The request is built like deleteShelfBook's, except this one also sets "__flush_cache"
        // to "1".
        map.put("__flush_cache", "1");
        retrofitHelper.createService(ShelfService.class).deleteRecentBook(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {
            Disposable mDisposable;

            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
                mDisposable = d;
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if(mDisposable.isDisposed()) return;
                try {
                    String s = responseBody.string();
                    JSONObject jsonData = new JSONObject(s);
                    JSONObject jsonResult = jsonData.getJSONObject("result");
                    JSONObject jsonStatus = jsonResult.getJSONObject("status");

                    int code = jsonStatus.getInt("code");
                    String msg = jsonStatus.getString("msg");
                    Log.d("wcy", "delrecentbook:" + s);
                    // Success again depends only on status code 0 and returns the ids split from
                    // the argument, not ids read from the response.
                    if (code == 0) {
                        String[] bookArr = bookId.split(",");
                        List<String> bookIds = new ArrayList<>();
                        for (String id : bookArr) {
                            bookIds.add(id);
                        }

                        callback.onResponse(bookIds);
                    } else {
                        callback.onError(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(-1, "no data");
                }
            }

            @Override
            public void onError(Throwable e) {
                if(mDisposable.isDisposed()) return;
                callback.onError(-1, "no data");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * callback may be null; every path checks it before calling.
     */
    public void addBookToShelf(String bookId, final INetCommCallback<BookInfo> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (callback != null) {
                callback.onError(-1, "no net");
            }
            return;
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        map.put("book_id", bookId);

        retrofitHelper.createService(ShelfService.class).addBookToShelf(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<BookInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mDisposables.add(d);
            }

            @Override
            public void onResponse(BaseResult<BookInfo> result, BookInfo bookInfo, Disposable disposable) {
                if(mDisposable.isDisposed()) return;
                // The disposable was already added in onSubscribe; adding it again is harmless.
                mDisposables.add(mDisposable);
                // Success needs a non-null result and status code 0; anything else is reported as
                // -1 "err" and the server code is not kept.
                if (BaseResult.isNotNull(result) &&
                        result.result.status.code == 0) {
                    if (callback != null) {
                        callback.onResponse(bookInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(-1, "err");
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if(mDisposable.isDisposed()) return;
                mDisposables.add(mDisposable);
                if (callback != null) {
                    // Whatever code BaseObserver reported, the callback receives -1 "no data".
                    callback.onError(-1, "no data");
                }
            }
        });

    }

    /**
     * After this, the delete and shelf-list callbacks return early on their isDisposed checks
     * instead of reaching the callback.
     */
    public void cancel() {
        Utils.dispose(mDisposables);
    }

}
