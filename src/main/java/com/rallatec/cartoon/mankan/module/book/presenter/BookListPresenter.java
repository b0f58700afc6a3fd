/*
 * Fetches comic book lists, chapter lists, search data and home-page items from BookService, and
 * hands each result to the view or callback the caller registered. Each request follows the same
 * path. It checks connectivity, except when the book list serves a cached first page, and turns
 * the request bean into JSON and then into a flat string map. It then creates the service through
 * a fresh RetrofitHelper, applies the base presenter's asyncRequest transformer and subscribes a
 * BaseObserver. On a response, the observer first drops the result if its disposable is already
 * disposed, and otherwise records that disposable in mDisposables before updating the target.
 * Views are attached through the setters before the matching request is made, and detachView
 * disposes the recorded subscriptions and clears the book-list and search views.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SearchView;
import com.rallatec.cartoon.mankan.module.home.bean.ButtonInfo;
import com.rallatec.cartoon.mankan.module.home.bean.DateBean;
import com.rallatec.cartoon.mankan.module.home.bean.InviteBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookListPresenter extends BaseMvpPresenter {
    /**
     * Every BookInfo list request except getVagueList and getAllSearch delivers here, through the
     * same showContent and the same result type, including the cached first page. A view attached
     * here cannot tell from the call which request produced a result.
     */
    IGenrialMvpView<BaseResult<List<BookInfo>>> mMvpView;
    /**
     * Target of getChapterList only, which uses it both for content and errors and to dismiss the
     * loading state.
     */
    IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>> mChapterListView;
    /**
     * Target of getVagueList (showVagueContent) and getAllSearch (showContent). Both receive the
     * bare list rather than the BaseResult wrapper.
     */
    SearchView mSearchView;
    /**
     * Filled by the observers, which add their disposable only when a response arrives, never on
     * error. detachView hands the whole list to Utils.dispose.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Only passes the subject to BaseMvpPresenter. No view is set here, so the setters must be
     * called before requests whose paths use a view.
     */
    public BookListPresenter(Subject subject) {
        super(subject);
    }

    /**
     * The parameter is a raw IGenrialMvpView, so the compiler does not check that the view expects
     * BaseResult<List<BookInfo>>; the caller must pass one that does.
     */
    public void setBookListView(IGenrialMvpView mvp_view) {
        this.mMvpView = mvp_view;
    }

    public void setSearchView(SearchView mvp_view) {
        this.mSearchView = mvp_view;
    }

    /**
     * Raw type as in setBookListView; the view passed must accept
     * BaseResult<List<ManhuaChapterBean>>.
     */
    public void setChapterListView(IGenrialMvpView mvp_view) {
        this.mChapterListView = mvp_view;
    }

    public void getBookList(final PageRequestParams params) {
        // A null scene mode means the disk cache is neither read nor written, and the connectivity
        // check always runs before the request.
        getBookListWithCache(params, null);
    }

    // 带缓存
    public void getBookListWithCache(final PageRequestParams params, final String sceneMode) {
        // The cache branch runs only for page 1 with a non-empty sceneMode. Page 2, or page 1 with
        // an empty mode, goes to the connectivity check instead. There is no return after showing
        // cached data, so execution always continues to the request below. For page 1 the view can
        // get showContent twice: cached data first, then the fresh page. The connectivity check
        // sits only in the else branch, so on this path the request is sent even when offline.
        if (params.page == 1 && !TextUtils.isEmpty(sceneMode)) {
            // sceneMode is the cache key. A null or empty cached list shows nothing here and
            // leaves the view waiting for the network result.
            List<BookInfo> datas = DiskLruCacheUtils.getArray(sceneMode, BookInfo.class);
            BaseResult mBaseResult = new BaseResult();
            mBaseResult.result = new BaseResultBean();
            if (!Utils.isEmptyList(datas)) {
                mBaseResult.result.data = datas;
                // 将第一页设为0，这样加载更多就会去后台请求第二页
                mBaseResult.result.cur_page = 0;
                // Echoes the num from the request rather than the size of the cached list.
                // Example: a request num of 20 with 7 cached items still reports num 20.
                mBaseResult.result.num = params.num;
                // 随便写的很大的数字
                mBaseResult.result.total_page = Integer.MAX_VALUE;

                mMvpView.showContent(mBaseResult);
            }
        } else {
            if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                if (mMvpView != null) {
                    mMvpView.showError(-1, "no net");
                }
                return;
            }
        }

        // A new RetrofitHelper is created per call and is not kept on the presenter.
        final RetrofitHelper helper = new RetrofitHelper();
        // The map keys are the bean's JSON field names, which the classify_id lookup below depends
        // on; every value is carried as a string.
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        // A classify_id of exactly "22" routes to getlookNices. Any other value, or a missing key,
        // uses getBookList. Both branches handle the response the same way; only the endpoint
        // differs.
        if ("22".equals(maps.get("classify_id"))) {
            helper.createService(BookService.class).getlookNices(maps)
                    .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                    .subscribe(new BaseObserver<List<BookInfo>>() {
                        @Override
                        public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                            // Checks the observer's own disposable. Once it is disposed, the
                            // response is dropped before any caching or view update.
                            if (mDisposable.isDisposed()) return;

                            if (!TextUtils.isEmpty(sceneMode)) {
                                // The cache write comes before the view check, so the cache is
                                // refreshed even when mMvpView has been cleared. The page number
                                // is passed along with the list, and nothing is cached when
                                // sceneMode is empty.
                                BookUtils.cacheFirstPageData(params.page, sceneMode, result);
                            }

                            // Recorded only after a response, so detachView can dispose this
                            // subscription.
                            mDisposables.add(mDisposable);
                            // A result that fails BaseResult.isNotNull produces neither
                            // showContent nor showError, so the view keeps whatever state it was
                            // in.
                            if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                                mMvpView.showContent(baseResult);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // super.onError runs before the disposed check, so the base observer's
                            // handling happens even for a disposed observer.
                            super.onError(code, msg);
                            if (mDisposable.isDisposed()) return;
                            if (mMvpView != null) {
                                mMvpView.showError(code, msg);
                            }
                        }
                    });
        } else {
            // Same response handling as the classify_id "22" branch above, including the
            // first-page cache write for a given scene mode.
            helper.createService(BookService.class).getBookList(maps)
                    .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                    .subscribe(new BaseObserver<List<BookInfo>>() {
                        @Override
                        public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                            if (mDisposable.isDisposed()) return;

                            if (!TextUtils.isEmpty(sceneMode)) {
                                BookUtils.cacheFirstPageData(params.page, sceneMode, result);
                            }

                            mDisposables.add(mDisposable);
                            if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                                mMvpView.showContent(baseResult);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            if (mDisposable.isDisposed()) return;
                            if (mMvpView != null) {
                                mMvpView.showError(code, msg);
                            }
                        }
                    });
        }
    }

    public void getVagueList(PageRequestParams params) {
        // Without a search view the call returns before the connectivity check, so no request is
        // sent and no error is reported anywhere.
        if (null == mSearchView) return;
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mSearchView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(params.toJsonStr());
        // Uses the same getBookList endpoint as the book list, but never touches the cache and
        // gives the bare list to showVagueContent.
        helper.createService(BookService.class).getBookList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        // mSearchView is checked again because detachView may have cleared it
                        // while the request was in flight.
                        if (mSearchView != null && BaseResult.isNotNull(baseResult)) {
                            mSearchView.showVagueContent(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mSearchView != null) {
                            mSearchView.showError(code, msg);
                        }
                    }
                });
    }

    public void getChapterList(final ChapterListRequstParams mRequesParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            // Loading is dismissed before the error is shown. On a response, content is shown
            // first and loading dismissed after.
            mChapterListView.dismissLoading();
            mChapterListView.showError(-1, "no net");
            return;
        }
        // The chapter request bean is flattened the same way, and results go only to
        // mChapterListView.
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(mRequesParams.toJsonStr());
        helper.createService(BookService.class).getManhuaChapterList(maps)
                .compose(this.<BaseResult<List<ManhuaChapterBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<ManhuaChapterBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<ManhuaChapterBean>> baseResult, List<ManhuaChapterBean> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        // When the result fails isNotNull, loading is still dismissed on this
                        // path.
                        if (mChapterListView != null) {
                            if (BaseResult.isNotNull(baseResult)) {
                                mChapterListView.showContent(baseResult);
                            }
                            mChapterListView.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mChapterListView != null) {
                            // On a request error the error is shown before loading is dismissed,
                            // the reverse of the offline branch above.
                            mChapterListView.showError(code, msg);
                            mChapterListView.dismissLoading();
                        }
                    }
                });
    }

    // 获取 继续漫画
    public void getContinueCartoonList(PageRequestParams params) {
        // Expects setBookListView to have been called: the offline branch calls mMvpView directly,
        // while the observer callbacks check it for null. The same holds for the other mMvpView
        // requests below.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                params.toJsonStr());
        // Hits getContinueCartoonList and passes the whole wrapped result to showContent.
        helper.createService(BookService.class).getContinueCartoonList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Disposing first makes each recorded observer return at its isDisposed check. Clearing
        // the two views then stops in-flight observers aimed at mMvpView or mSearchView through
        // their null checks. Callback-based requests are not stopped by the null checks.
        Utils.dispose(mDisposables);
        mMvpView = null;
        mSearchView = null;
        // The base presenter detaches last, after this presenter's subscriptions and view
        // references are released.
        super.detachView();
    }

    // 猜你喜欢
    public void getRecommendBookInfos(RecommandReqParams recommandReqParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                recommandReqParams.toJsonStr());
        // Hits getRecommendBookInfos with the flattened RecommandReqParams, then delivers like the
        // other mMvpView requests.
        helper.createService(BookService.class).getRecommendBookInfos(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    // 漫画最近更新
    public void getNewBookList(BookListReqParams reqParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                reqParams.toJsonStr());
        // Hits getNewBookList with the flattened BookListReqParams. Results share
        // mMvpView.showContent with every other book request.
        helper.createService(BookService.class).getNewBookList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    // 定制漫画
    public void getCustomBookList(BaseRequestParams baseRequestParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // Hits getCustomBookList. The caller's BaseRequestParams are sent unchanged after
        // flattening.
        helper.createService(BookService.class).getCustomBookList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    // 免费漫画
    public void getFreeBookList(BaseRequestParams baseRequestParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // Hits getFreeBookList, with the same flattening and delivery as getCustomBookList.
        helper.createService(BookService.class).getFreeBookList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    // 读取专题列表
    public void getTopicList(PageRequestParams baseRequestParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // Put after the conversion, so it overrides any is_delete value that came from the
        // caller's params.
        maps.put("is_delete", "0");
        helper.createService(BookService.class).getTopicList(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    // 获取专题详情
    public void getTopicDetails(String classifyId) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        // The caller passes only an id, so the request bean is built here. __flush_cache is set to
        // "1" before serialising so it ends up in the map.
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        baseRequestParams.__flush_cache = "1";
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // classifyId is sent under the key "id", added after flattening so it cannot be lost in
        // the JSON step.
        maps.put("id", classifyId);
        helper.createService(BookService.class).getTopicDetails(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取五个按钮
     */
    public void getFiveButtonInfos(final INetCommCallback<List<ButtonInfo>> callback) {
        // The callback must be non-null: the offline branch and both observer callbacks call it
        // without a check.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                new BaseRequestParams().toJsonStr());
        helper.createService(BookService.class).getFiveButtonInfos(maps)
                .compose(this.<BaseResult<List<ButtonInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<ButtonInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<ButtonInfo>> baseResult, List<ButtonInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        // A result that fails isNotNull triggers neither onResponse nor onError,
                        // so the caller cannot rely on exactly one of them firing. Only the inner
                        // list is passed on, not the wrapper.
                        if (BaseResult.isNotNull(baseResult)) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * 获取横幅的信息
     */
    public void getStripInfos(PageRequestParams reqParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mMvpView.showError(-1, "no net");
            return;
        }
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                reqParams.toJsonStr());
        // Hits getStripInfos with the caller's paging params and delivers through mMvpView like
        // the list requests.
        helper.createService(BookService.class).getStripInfos(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mMvpView != null && BaseResult.isNotNull(baseResult)) {
                            mMvpView.showContent(baseResult);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mMvpView != null) {
                            mMvpView.showError(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取收徒
     */
    public void getInviteList(final INetCommCallback<List<InviteBean>> callback) {
        // The callback must be non-null for the same reason as in getFiveButtonInfos.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
            return;
        }
        // The request bean is built here rather than taken from the caller, with user_id set
        // before serialising.
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        baseRequestParams.user_id = "";
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        helper.createService(BookService.class).getInviteList(maps)
                .compose(this.<BaseResult<List<InviteBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<InviteBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<InviteBean>> baseResult, List<InviteBean> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        // As in getFiveButtonInfos, a result failing isNotNull reaches neither
                        // callback method.
                        if (BaseResult.isNotNull(baseResult)) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        callback.onError(code, msg);
                    }
                });
    }

    public void getAllSearch() {
        // Expects setSearchView to have been called: this offline branch calls mSearchView
        // directly, unlike getVagueList, which returns first when it is null.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mSearchView.showError(-1, "no net");
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // Hits getAllSearch with default request params. Results go to showContent, while
        // getVagueList uses showVagueContent, so the search view receives the two kinds through
        // different methods.
        helper.createService(BookService.class).getAllSearch(maps)
                .compose(this.<BaseResult<List<BookInfo>>>asyncRequest())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (mSearchView != null && BaseResult.isNotNull(baseResult)) {
                            mSearchView.showContent(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (mSearchView != null) {
                            mSearchView.showError(code, msg);
                        }
                    }
                });
    }

    public void getDateInfos(final INetCommCallback<List<DateBean>> simpleCallback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            // Unlike getFiveButtonInfos and getInviteList, a null callback is allowed here; every
            // path checks it first.
            if (simpleCallback != null) {
                simpleCallback.onError(-1, "no net");
            }
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        final RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> maps = JsonUtils.jsonStrToMap(
                baseRequestParams.toJsonStr());
        // Hits getNewDateInfos with default request params.
        helper.createService(BookService.class).getNewDateInfos(maps)
                .compose(this.<BaseResult<List<DateBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<DateBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<DateBean>> baseResult, List<DateBean> result, Disposable disposable) {
                        if (mDisposable.isDisposed()) return;
                        mDisposables.add(mDisposable);
                        if (BaseResult.isNotNull(baseResult)) {
                            if (simpleCallback != null) {
                                simpleCallback.onResponse(result);
                            }
                            // Written after the callback and even when the callback is null, so
                            // getDateInfos(null) only refreshes the cached entry under
                            // "homepage_date_info". Offline, failed or isNotNull-rejected calls
                            // leave the cache untouched.
                            DiskLruCacheUtils.put("homepage_date_info", result, true);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mDisposable.isDisposed()) return;
                        if (simpleCallback != null) {
                            simpleCallback.onError(code, msg);
                        }
                    }
                });
    }
}
