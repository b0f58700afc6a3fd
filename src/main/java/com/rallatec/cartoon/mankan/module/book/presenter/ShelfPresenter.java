/*
 * Runs the bookshelf screen. It loads the current user's shelf through ShelfModel, merges network
 * results with the per-user disk cache, and pushes the result to the attached ShelfView. Adds and
 * deletes also go through the model. A successful add or delete rewrites the cached list and
 * SettingManager's copy, and every outcome posts a ShelfEvent with a numeric code on the default
 * EventBus. Two more requests fetch recommended and free lists straight from ShelfService.
 * setShelfView attaches the view and detachView clears it, so the callbacks check it for null
 * before touching it.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.ShelfService;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ShelfPresenter extends BaseMvpPresenter {

    /**
     * Null until setShelfView is called and again after detachView, so callbacks that arrive after
     * detaching return early on this check.
     */
    ShelfView mGenrialMvpView;
    ShelfModel mShelfModel = new ShelfModel();
    /**
     * Holds the list from the latest getShelfBooks response.
     */
    List<BookInfo> mBookInfos;

    public ShelfPresenter(Subject aSubject) {
        super(aSubject);
    }

    public void setShelfView(ShelfView aGenrialMvpView) {
        mGenrialMvpView = aGenrialMvpView;
    }

    /**
     * Results not flagged as coming from the network are shown as they are. For network results,
     * each book that is also in the disk cache has is_updated set by comparing chapter times,
     * books whose is_delete is "1" are dropped, and the merged list is saved as read progress,
     * shown, and written back under the shelf key.
     */
    public void getShelfBooks() {
        // Captured as final so the cache write at the end of the callback can use it.
        final String key = getShelfKey();
        mShelfModel.getShelfBookList(key, new INetCommCallback<WrapBookInfos>() {
            @Override
            public void onResponse(final WrapBookInfos wrapBookInfos) {
                if (mGenrialMvpView == null) {
                    return;
                }
                mBookInfos = wrapBookInfos.bookInfos;
                mGenrialMvpView.dismissLoading();
                // This early return skips the merge, the read-progress save and the cache write.
                if (!wrapBookInfos.isFromNet) {
                    mGenrialMvpView.showContent(wrapBookInfos);
                    return;
                }
                // Cached entries without a book_id are removed back to front, so each removal does
                // not shift indexes the loop has yet to visit.
                List<BookInfo> diskLruList = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                if (diskLruList != null) {
                    for (int i = diskLruList.size() - 1; i >= 0; i--) {
                        if (TextUtils.isEmpty(diskLruList.get(i).book_id)) {
                            diskLruList.remove(i);
                        }
                    }
                }

                // This aliases wrapBookInfos.bookInfos, so the edits below change the same list
                // that showContent receives.
                List<BookInfo> mergeList = wrapBookInfos.bookInfos;
                // The merge and the is_delete filtering run only when both lists are non-empty. If
                // the cache is empty, books flagged for deletion stay in the list.
                if (!Utils.isEmptyList(mergeList) && !Utils.isEmptyList(diskLruList)) {
                    for (int i = 0; i < diskLruList.size(); i++) {
                        String bookId = diskLruList.get(i).book_id;
                        String diskLastUpdateTime = diskLruList.get(i).last_chapter_time;
                        boolean isUpdated = diskLruList.get(i).is_updated;
                        // Scans backwards because matching items may be removed. Example: a cached
                        // time "100" with a server time "120" sets is_updated true and resets the
                        // item's time to "100". A server time of "100" or null gives false.
                        for (int j = mergeList.size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(bookId, mergeList.get(j).book_id)) {
                                if (mergeList.get(j).last_chapter_time == null
                                        || TextUtils.equals(mergeList.get(j).last_chapter_time, diskLastUpdateTime)) {
                                    mergeList.get(j).is_updated = false;
                                } else {
                                    mergeList.get(j).is_updated = true;
                                    mergeList.get(j).last_chapter_time = diskLastUpdateTime;
                                }
                            }
                            // This check runs for every item on every pass of the outer loop, not
                            // only for items whose id matched.
                            if ("1".equals(mergeList.get(j).is_delete)) {
                                mergeList.remove(j);
                            }
                        }
                    }
                }
                //保存从网络上获取的阅读记录
                BookUtils.saveReadProgressFromNet(mergeList);
                mGenrialMvpView.showContent(wrapBookInfos);
                // Flagged items keep the cached time, so if the server still reports the newer
                // time on the next network load, the same mismatch is found and the item is
                // flagged again.
                DiskLruCacheUtils.put(key, mergeList);
            }

            @Override
            public void onError(int code, String msg) {
                if (mGenrialMvpView == null) {
                    return;
                }
                mGenrialMvpView.dismissLoading();
                // Loading is dismissed before the error is shown, the same order as on success.
                mGenrialMvpView.showError(code, msg);
            }
        });
    }

    /**
     * On success the ids returned by the server are removed locally, a ShelfEvent(3) carrying
     * those ids is posted, and aOnBack receives null. On error ShelfEvent(11) is posted and aOnBack
     * is not called.
     */
    public void deleteShelfBook(final String aBookIds, final String aFrom, final INetCommCallback<BookInfo> aOnBack) {
        mShelfModel.deleteShelfBook(aBookIds, new INetCommCallback<List<String>>() {
            @Override
            public void onResponse(final List<String> t) {
                // t holds the ids the server reports as deleted, not necessarily the ids that were
                // sent.
                processLocalShelf(t);
                ShelfEvent shelfEvent = new ShelfEvent(3);
                shelfEvent.obj = t;
                shelfEvent.sceneMode = aFrom;
                EventBus.getDefault().post(shelfEvent);
                if (aOnBack != null) {
                    aOnBack.onResponse(null);
                }
            }

            @Override
            public void onError(int aErrCode, String aMsg) {
                ShelfEvent shelfEvent = new ShelfEvent(11);
                shelfEvent.sceneMode = aFrom;
                EventBus.getDefault().post(shelfEvent);
            }

            // Reads SettingManager's shelf list first and falls back to the disk cache. Each id
            // removes at most one entry, the last match found scanning from the end. The same list
            // is then written to both stores. Nothing is written when both sources are empty.
            private void processLocalShelf(List<String> aBookIds) {
                List<BookInfo> list = SettingManager.getInstance().getShelfList();
                if (Utils.isEmptyList(list)) {
                    list = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                }
                if (Utils.isEmptyList(list)) {
                    return;
                }
                for (int i = 0; i < aBookIds.size(); i++) {
                    String bookId = aBookIds.get(i);
                    for (int j = list.size() - 1; j >= 0; j--) {
                        if (bookId.equals(list.get(j).book_id)) {
                            list.remove(j);
                            break;
                        }
                    }
                }
                DiskLruCacheUtils.put(getShelfKey(), list, true);
                SettingManager.getInstance().saveShelfInfos(list);
            }
        });
    }

    /**
     * A successful response with a null BookInfo is treated as failure: it posts ShelfEvent(10)
     * without a sceneMode, shows a failure toast, and calls onError(0, "") on the callback.
     */
    public void addToShelf(String aBookId, final String aFrom, final INetCommCallback<BookInfo> aOnBack) {
        mShelfModel.addBookToShelf(aBookId, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo aBookInfo) {
                if (aBookInfo != null) {
                    processLocalShelf(aBookInfo);
                    ShelfEvent shelfEvent = new ShelfEvent(9);
                    shelfEvent.obj = aBookInfo;
                    shelfEvent.sceneMode = aFrom;
                    EventBus.getDefault().post(shelfEvent);
                    if (aOnBack != null) {
                        aOnBack.onResponse(aBookInfo);
                    }
                } else {
                    ShelfEvent shelfEvent = new ShelfEvent(10);
                    EventBus.getDefault().post(shelfEvent);
                    ToastUtil.showMessage(Xutils.getContext(), "收藏失败");
                    if (aOnBack != null) {
                        aOnBack.onError(0, "");
                    }
                }
            }

            @Override
            public void onError(int aErrCode, String aMsg) {
                // Unlike the null-body branch above, this event carries sceneMode.
                ShelfEvent shelfEvent = new ShelfEvent(10);
                shelfEvent.sceneMode = aFrom;
                ToastUtil.showMessage(Xutils.getContext(), "收藏失败");
                EventBus.getDefault().post(shelfEvent);
                if (aOnBack != null) {
                    aOnBack.onError(aErrCode, aMsg);
                }
            }

            // Puts the new book at index 0 of the cached list, creating a fresh list when the
            // cache is empty or missing, and writes that list to the disk cache and
            // SettingManager. A book already on the list is added again, not replaced.
            private void processLocalShelf(BookInfo aBookInfo) {
                List<BookInfo> list = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                if (Utils.isEmptyList(list)) {
                    list = new ArrayList<BookInfo>();
                }
                list.add(0, aBookInfo);
                DiskLruCacheUtils.put(getShelfKey(), list, true);
                SettingManager.getInstance().saveShelfInfos(list);
            }
        });
    }

    /**
     * With no network the view gets null at once. Otherwise it requests page 1 with
     * Integer.MAX_VALUE as the page size. The params travel as PageRequestParams serialized to
     * JSON and turned back into a string map, with "__flush_cache" set to "1".
     */
    public void gitCollectRecommend() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mGenrialMvpView.showCollectRecommendInfo(null);
            return;
        }
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        PageRequestParams aParams = new PageRequestParams();
        aParams.page = 1;
        aParams.num = Integer.MAX_VALUE;
        Map<String, String> paramsMap = JsonUtils.jsonStrToMap(aParams.toJsonStr());
        paramsMap.put("__flush_cache", "1");
        // subscribeOn moves the request onto the io scheduler even though it is placed after
        // observeOn, and results come back on the main thread, where the view is touched.
        retrofitHelper.createService(ShelfService.class)
                .getCollectRecommendList(paramsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> aBaseResult, List<BookInfo> aData, Disposable aDisposable) {
                        if (mGenrialMvpView != null) {
                            mGenrialMvpView.dismissLoading();
                            mGenrialMvpView.showCollectRecommendInfo(aData);
                        }
                    }

                    @Override
                    public void onError(int aErrCode, String aMsg) {
                        super.onError(aErrCode, aMsg);
                        // mDisposable belongs to BaseObserver. Once it is disposed, the view is
                        // left alone.
                        if (mDisposable.isDisposed()) {
                            return;
                        }
                        if (mGenrialMvpView != null) {
                            mGenrialMvpView.showCollectRecommendInfo(null);
                        }
                    }
                });
    }

    /**
     * Mirrors gitCollectRecommend but calls getCollectFreeBookList and showCollectFreeBookInfo.
     */
    public void gitCollectFree() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mGenrialMvpView.showCollectFreeBookInfo(null);
            return;
        }
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        PageRequestParams aParams = new PageRequestParams();
        aParams.page = 1;
        aParams.num = Integer.MAX_VALUE;
        Map<String, String> paramsMap = JsonUtils.jsonStrToMap(aParams.toJsonStr());
        paramsMap.put("__flush_cache", "1");
        retrofitHelper.createService(ShelfService.class)
                .getCollectFreeBookList(paramsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> aBaseResult, List<BookInfo> aData, Disposable aDisposable) {
                        if (mGenrialMvpView != null) {
                            mGenrialMvpView.dismissLoading();
                            mGenrialMvpView.showCollectFreeBookInfo(aData);
                        }
                    }

                    @Override
                    public void onError(int aErrCode, String aMsg) {
                        super.onError(aErrCode, aMsg);
                        if (mDisposable.isDisposed()) {
                            return;
                        }
                        if (mGenrialMvpView != null) {
                            mGenrialMvpView.showCollectFreeBookInfo(null);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        mShelfModel.cancel();
        mGenrialMvpView = null;
        super.detachView();
    }

    /**
     * Per-user cache key: the user id followed by "shelf_collect". For example, id "42" gives
     * "42shelf_collect", and a null id gives "nullshelf_collect" through string concatenation.
     */
    public static String getShelfKey() {
        return UserUtils.getUserId() + "shelf_collect";
    }
}
