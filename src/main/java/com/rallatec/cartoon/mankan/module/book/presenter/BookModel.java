/*
 * Fetches a book's chapter list over the network and passes the result to a callback supplied by
 * the caller. The constructor builds the service once. getChapterList checks connectivity and
 * turns the request parameters into a string map with one extra flag. It runs the request on an IO
 * thread and delivers results on the Android main thread. Each subscription is recorded, so cancel
 * can dispose all of them once the caller goes away and late replies stop reaching it.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookPageParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookModel {

    /**
     * Subscriptions from getChapterList are appended here, both from doOnSubscribe and from the
     * observer callbacks; cancel passes the whole list to Utils.dispose.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    BookService mBookService;

    public BookModel() {
        mBookService = new RetrofitHelper().createService(BookService.class);
    }

    public void getChapterList(final BookPageParams bookPageParams, final INetCommCallback<BaseResult<List<ChapterBean>>> callback) {

        // When there is no connection, the callback gets code -1 at once and no request is made.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        // The parameter object is serialised to JSON and flattened back into a string map so
        // fields can be added; get_user_is_buy is always sent as "1".
        Map<String, String> map = JsonUtils.jsonStrToMap(bookPageParams.toJsonStr());
        map.put("get_user_is_buy", "1");

        // Subscribing on the IO scheduler and observing on the main thread means both callbacks
        // below run on the UI thread.
        mBookService.getChapterList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable d) {
                        mDisposables.add(d);
                    }
                })
                .subscribe(new BaseObserver<List<ChapterBean>>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // After the observer has been disposed, for example by cancel, errors are
                        // dropped. Otherwise each failure reaches the callback with code -100,
                        // whatever the original code was, while msg is passed through unchanged.
                        if (mDisposable.isDisposed()) {
                            return;
                        }
                        mDisposables.add(mDisposable);
                        callback.onError(-100, msg);
                    }

                    @Override
                    public void onResponse(BaseResult<List<ChapterBean>> result, List<ChapterBean> beans, Disposable d) {
                        if (mDisposable.isDisposed()) {
                            return;
                        }
                        mDisposables.add(d);
                        // Only non-null results are forwarded, so a null result triggers neither
                        // onResponse nor onError on the callback.
                        if (BaseResult.isNotNull(result)) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    //取消订阅事件，防止引起内存泄露
    public void cancel() {
        Utils.dispose(mDisposables);
    }
}
