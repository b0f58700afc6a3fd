/*
 * Loads the signed-in user's reading history one page at a time and deletes entries from it. When
 * the device is offline, page 1 comes from the disk cache stored under getHistoryKey(), and every
 * other page reports "no net". When online, the server list is filtered, page data is handed to
 * the cache, read progress is saved, and the result goes to the attached view. Deletion is
 * delegated to ShelfModel, and the outcome is broadcast as a ShelfEvent on EventBus. detachView()
 * disposes the tracked subscriptions and nulls the view, so late callbacks find no view to update.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.retrofit.ShelfService;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description：阅读记录
 */

public class HistoryPresenter extends BaseMvpPresenter {

    /**
     * Set through setHistoryView and nulled in detachView, so every callback checks it for null
     * before use.
     */
    IGenrialMvpView<BaseResult<List<BookInfo>>> mHistoryView;
    /**
     * Filled from onResponse and disposed together in detachView.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    public HistoryPresenter(Subject o) {
        super(o);
    }

    public void setHistoryView(IGenrialMvpView historyView) {
        this.mHistoryView = historyView;
    }


    public void getHistoryList(final PageRequestParams params) {
        // The network check comes before the login check, so an offline user gets cached data or
        // "no net" whether or not they are logged in.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (params.page == 1) {
                List<BookInfo> bookInfos = DiskLruCacheUtils.getArray(getHistoryKey(), BookInfo.class);
                if (!Utils.isEmptyList(bookInfos)) {
                    BaseResult<List<BookInfo>> baseResult = new BaseResult();
                    baseResult.result = new BaseResultBean<>();
                    baseResult.result.data = bookInfos;
                    // The cache keeps no paging data, so total_page is filled with
                    // Integer.MAX_VALUE and cur_page with 1.
                    baseResult.result.total_page = Integer.MAX_VALUE;
                    baseResult.result.cur_page = 1;
                    baseResult.result.num = params.num;
                    mHistoryView.showContent(baseResult);
                } else {
                    // Offline with an empty or missing cache, the same -1 "no net" error as later
                    // pages is reported.
                    mHistoryView.showError(-1, "no net");
                }
            } else {
                mHistoryView.showError(-1, "no net");
            }
            return;
        }

        if (!UserUtils.isLogin() && mHistoryView != null) {
            // A logged-out user gets code -11282 with "no data" and no request is made.
            mHistoryView.showError(-11282, "no data");
            return;
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // The paging fields from params are sent, plus "__flush_cache" and "get_detail_info" set
        // to "1".
        map.put("__flush_cache", "1");
        map.put("get_detail_info","1");
        retrofitHelper.createService(ShelfService.class).getHistoryList(map)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest()).subscribe(new BaseObserver<List<BookInfo>>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (mDisposable.isDisposed() &&
                        mHistoryView == null) {
                    return;
                }

                if (mHistoryView != null) {
                    mHistoryView.showError(code, message);
                }
            }

            @Override
            public void onResponse(BaseResult<List<BookInfo>> result, List<BookInfo> bookInfos, Disposable disposable) {
                if (mDisposable.isDisposed()) {
                    return;
                }

                List<BookInfo> histories = new ArrayList<>();

                // Entries with an empty id are dropped from the list that gets cached; the
                // unfiltered list is still used for read progress and the shown result.
                for(BookInfo info : bookInfos){
                    if(TextUtils.isEmpty(info.id)) continue;
                    histories.add(info);
                }

                // The page number goes along with the same key the offline branch reads, so
                // BookUtils decides what is stored.
                BookUtils.cacheFirstPageData(params.page, getHistoryKey(), histories);
                mDisposables.add(disposable);
                // A null result stops here, after caching but before progress is saved or the view
                // is updated.
                if (!BaseResult.isNotNull(result)) {
                    return;
                }
                BookUtils.saveReadProgressFromNet(bookInfos);

                if (mHistoryView != null) {
                    mHistoryView.showContent(result);
                }
            }
        });
    }



    /**
     * On success, ShelfEvent(4) is posted carrying the deleted ids. On failure, a "删除失败" toast is
     * shown and ShelfEvent(12) is posted. Both events carry sceneMode unchanged.
     */
    public void deleteRecentBook(String bookIds, final String sceneMode) {
        ShelfModel shelfModel = new ShelfModel();
        shelfModel.deleteRecentBook(bookIds, new INetCommCallback<List<String>>() {
            @Override
            public void onResponse(List<String> bookids) {
                ShelfEvent data = new ShelfEvent(4);
                data.obj = bookids;
                data.sceneMode = sceneMode;
                EventBus.getDefault().post(data);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(Xutils.getContext(), "删除失败");
                ShelfEvent data = new ShelfEvent(12);
                data.sceneMode = sceneMode;
                EventBus.getDefault().post(data);
            }
        });
    }


    @Override
    public void detachView() {
        // Subscriptions are disposed before the view is nulled, so pending callbacks return at
        // their isDisposed or null checks.
        super.detachView();
        Utils.dispose(mDisposables);
        mHistoryView = null;
    }


    public static String getHistoryKey(){
        // The key is scoped per user, for example user id "42" gives "42shelf_history".
        return UserUtils.getUserId() + "shelf_history";
    }
}
