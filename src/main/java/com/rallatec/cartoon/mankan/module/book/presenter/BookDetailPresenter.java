/*
 * Fetches a book's details, the gift list, recommendations, comments and an "others read" list
 * through a Retrofit-built BookService, then sends each result to the attached IBookDetailView, to
 * a caller's callback, or to a caller's observer. Every request turns a params object into a JSON
 * string, parses it back into a string map, adds any extra keys, and subscribes after
 * compose(asyncRequest()). Book info and gifts can also come from DiskLruCacheUtils. The view is
 * set with setBookDetailView, and detachView clears it and disposes the subscriptions collected
 * from responses.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookDetailPresenter extends BaseMvpPresenter {
    /**
     * Null until setBookDetailView is called and again after detachView; each handler checks it to
     * choose between the view, the callback, or dropping the result.
     */
    IBookDetailView mBookDetailView;
    BookService mBookService;
    /**
     * Filled in onResponse by the observers this class creates; a caller's own observer is not
     * added here.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * The network status subject goes to the base presenter, and one BookService instance serves
     * every request from this presenter.
     */
    public BookDetailPresenter(Subject<Integer> networkStatus) {
        super(networkStatus);
        mBookService = new RetrofitHelper().createService(BookService.class);
    }

    public void setBookDetailView(IBookDetailView bookDetailView) {
        mBookDetailView = bookDetailView;
    }

    /**
     * Runs with no callback and flushDiskLruDate true, so the disk cache is skipped and the
     * request carries the flush flag.
     */
    public void getBookInfo(String bookId) {
        getBookInfo(bookId, null);
    }

    /**
     * Defaults flushDiskLruDate to true, so the request always goes to the network with
     * __flush_cache set.
     */
    public void getBookInfo(String bookId, INetCommCallback<BookInfo> netCommCallback) {
        getBookInfo(bookId, true, netCommCallback);
    }

    /**
     * 请求漫画信息
     *
     * @param bookId           漫画的id
     * @param netCommCallback  网络请求回调，可能为 null
     * @param flushDiskLruDate 是否刷新本地缓存
     */
    public void getBookInfo(String bookId, boolean flushDiskLruDate,
                            INetCommCallback<BookInfo> netCommCallback) {
        // A null or empty id returns at once: no loading state is shown and no callback is called.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Loading is shown before the cache read, so cached content can appear while loading stays
        // up until the network answers.
        if (mBookDetailView != null) {
            mBookDetailView.showLoading(null);
        }
        // 先从本地获取，拿到则先显示，然后仍走网络请求
        if (!flushDiskLruDate) {
            // A cache hit does not stop the network request below; the fresh result replaces the
            // cached one on screen.
            BookInfo bookInfo = DiskLruCacheUtils.get(bookId, BookInfo.class);
            if (bookInfo != null) {
                // The cached BookInfo is wrapped in a BaseResult so showContent gets the same
                // shape as a network result. The callback gets the cache only when there is no
                // view.
                if (mBookDetailView != null) { // 如果调用者需要显示内容，则显示
                    BaseResult<BookInfo> baseResult = new BaseResult<BookInfo>();
                    baseResult.result = new BaseResultBean<BookInfo>();
                    baseResult.result.data = bookInfo;
                    mBookDetailView.showContent(baseResult);
                } else if (netCommCallback != null) {
                    netCommCallback.onResponse(bookInfo);
                }
            }
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // Converting to JSON and back gives a mutable map of the base params, to which book_id and
        // the optional flag are added.
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        params.put("book_id", bookId);
        if (flushDiskLruDate) {
            params.put("__flush_cache", "1");
        }
        mBookService.getBookInfo(params)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<BookInfo>() {
                    @Override
                    public void onResponse(BaseResult<BookInfo> baseResult, BookInfo bookInfo, Disposable disposable) {
                        // Stored so detachView can dispose this subscription.
                        mDisposables.add(disposable);
                        // With no view, the callback gets the data and the method returns early,
                        // so the disk cache is written only while a view is attached.
                        if (mBookDetailView == null) {
                            if (netCommCallback != null) {
                                netCommCallback.onResponse(bookInfo);
                            }
                            return;
                        }
                        mBookDetailView.dismissLoading();
                        mBookDetailView.showContent(baseResult);
                        // Saved under bookId, the same key this method reads when flushDiskLruDate
                        // is false.
                        DiskLruCacheUtils.put(bookId, bookInfo);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        // The base observer's error handling runs first, then the result is routed
                        // the same way as onResponse.
                        super.onError(code, errMsg);
                        if(mBookDetailView == null) {
                            if (netCommCallback != null) {
                                netCommCallback.onError(code, errMsg);
                            }
                            return;
                        }

                        mBookDetailView.dismissLoading();
                        mBookDetailView.showError(code, errMsg);
                    }
                });
    }

    /**
     * Never touches the view. A non-empty cached list is returned and no request is made, unlike
     * getBookInfo, which always goes to the network.
     */
    public void getGifts(boolean flushDiskLruDate, INetCommCallback<List<RewardItem>> iNetCommCallback) {
        if (!flushDiskLruDate) {
            List<RewardItem> rewardItems = DiskLruCacheUtils.getArray("gift", RewardItem.class);
            // A null or empty cached list counts as a miss, so the list is fetched from the
            // network.
            if(!Utils.isEmptyList(rewardItems)) {
                if (iNetCommCallback != null) {
                    iNetCommCallback.onResponse(rewardItems);
                }
                return;
            }
        }

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        // Sends only the base params, with no extra keys.
        mBookService.getRewardItems(params).compose(asyncRequest())
                .subscribe(new BaseObserver<List<RewardItem>>() {
                    @Override
                    public void onResponse(BaseResult<List<RewardItem>> baseResult, List<RewardItem> response, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (iNetCommCallback != null) {
                            iNetCommCallback.onResponse(response);
                        }
                        // Cached under "gift" after the callback runs, which is the key read above
                        // when flushDiskLruDate is false.
                        DiskLruCacheUtils.put("gift", response, true);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        super.onError(code, errMsg);
                        if (iNetCommCallback != null) {
                            iNetCommCallback.onError(code, errMsg);
                        }
                    }
                });
    }

    /**
     * With no callback, the result goes to showRecommendBeautifulContent, or is dropped if no view
     * is attached.
     */
    public void getBeautifulContent(RecommandReqParams recommandReqParams) {
        getBeautifulContent(recommandReqParams, null);
    }

    /**
     * The callback gets the whole BaseResult and takes priority over the view, the reverse of
     * getBookInfo, where the view wins.
     */
    public void getBeautifulContent(RecommandReqParams recommandReqParams, INetCommCallback<BaseResult<RecommendInfo>> iNetCommCallback) {
        Map<String, String> params = JsonUtils.jsonStrToMap(recommandReqParams.toJsonStr());
        mBookService.getRecommendInfos(params)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<RecommendInfo>() {
                    @Override
                    public void onResponse(BaseResult<RecommendInfo> baseResult, RecommendInfo recommendInfo, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (iNetCommCallback != null) {
                            iNetCommCallback.onResponse(baseResult);
                        } else if (mBookDetailView == null) {
                            return;
                        } else {
                            mBookDetailView.showRecommendBeautifulContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        super.onError(code, errMsg);
                        if (iNetCommCallback != null) {
                            iNetCommCallback.onError(code, errMsg);
                        } else if (mBookDetailView == null) {
                            return;
                        } else {
                            mBookDetailView.showRecommendError(code, errMsg);
                        }
                    }
                });
    }

    /**
     * All handling is left to the caller's observer; this presenter does not record the
     * subscription.
     */
    public void getRecommendComments(CommentPageReqParams pageReqParams, BaseObserver<List<CommentBean>> baseObserver) {
        Map<String, String> params = JsonUtils.jsonStrToMap(pageReqParams.toJsonStr());
        mBookService.getComments(params)
                .compose(asyncRequest())
                .subscribe(baseObserver);
    }

    /**
     * Results go only to the view: showCommentContent on success and showCommentError on failure;
     * with no view attached they are ignored.
     */
    public void getRecommendComments(CommentPageReqParams pageReqParams) {
        Map<String, String> params = JsonUtils.jsonStrToMap(pageReqParams.toJsonStr());
        mBookService.getComments(params)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<CommentBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<CommentBean>> baseResult, List<CommentBean> response, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (mBookDetailView == null) {
                            return;
                        } else {
                            mBookDetailView.showCommentContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        super.onError(code, errMsg);
                        if (mBookDetailView == null) {
                            return;
                        } else {
                            mBookDetailView.showCommentError(code, errMsg);
                        }
                    }
                });
    }

    /**
     * Clearing the view means any response still in flight takes the no-view path (callback or
     * ignored), and then the stored subscriptions are disposed.
     */
    @Override
    public void detachView() {
        super.detachView();
        mBookDetailView = null;
        Utils.dispose(mDisposables);
    }

    /**
     * book_id is added to the base params, and the response goes straight to the caller's
     * observer.
     */
    public void getOthersRead(String bookId, BaseObserver<List<RecommendBookInfo>> baseObserver) {
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        params.put("book_id", bookId);

        mBookService.getOthersRead(params)
                .compose(asyncRequest())
                .subscribe(baseObserver);
    }
}
