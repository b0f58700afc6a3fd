/*
 * Drives the home screen's data: banners, recommended content, launch-page items and a message
 * switch, each fetched through a BookService made by RetrofitHelper. Banner and recommendation
 * loads show disk-cached lists first, then ask the server and cache fresh results on a
 * ThreadPoolUtil worker. Results reach the screen through the IRecommendView given to
 * setRecommendView. Every view callback checks that field for null, because detachView clears it
 * and disposes the subscriptions collected in mDisposables. The launch and switch queries report
 * to caller-supplied INetCommCallback objects instead of the view.
 */
package com.rallatec.cartoon.mankan.module.home.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.bean.RmdRequestParams;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter extends BaseMvpPresenter {
    /**
     * Built once in the constructor and used by every request except getHomeSwitchconfig, which
     * creates its own service.
     */
    final BookService mService;
    public static final String HOME_BANNER_KEY = "home_banner_key";
    public static final String HOME_CONTENT_KEY = "home_content_key";


    /**
     * Filled only from onResponse of the view-bound requests, so a subscription that ends in
     * onError is never added; detachView disposes whatever is here.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    /**
     * Null until setRecommendView is called and again after detachView.
     */
    IRecommendView mRecommendView;

    public void setRecommendView(IRecommendView recommendView) {
        mRecommendView = recommendView;
    }

    /**
     * Disposal runs after the base detach, and the view is cleared last so any callback still
     * arriving takes its early return instead of calling into a detached screen.
     */
    @Override
    public void detachView() {
        super.detachView();
        Utils.dispose(mDisposables);
        mRecommendView = null;

    }

    /**
     * The subject goes to BaseMvpPresenter, and the service is created here, so requests can be
     * issued even before a view is set.
     */
    public HomePresenter(Subject<Integer> subject) {
        super(subject);
        mService = new RetrofitHelper().createService(BookService.class);
    }

    /**
     * Cache-first load: when HOME_BANNER_KEY holds a non-empty list, it is wrapped in a BaseResult
     * and shown at once, and the network request still runs to refresh it. Only an empty cache
     * combined with no network ends the call early, with code -1. If no view is attached, neither
     * check happens and the request is sent anyway.
     */
    public void getBanners(String positionId) {
        List<BannerItem> dataList = DiskLruCacheUtils.getArray(HOME_BANNER_KEY, BannerItem.class);
        if (mRecommendView != null) {
            if (!Utils.isEmptyList(dataList)) {
                BaseResult<List<BannerItem>> localBaseResult = new BaseResult();
                localBaseResult.result = new BaseResultBean<>();
                localBaseResult.result.data = dataList;
                mRecommendView.showBanner(localBaseResult);
            } else {
                if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {//没有网络
                    mRecommendView.showBannerError(-1, "no net");
                    return;
                }
            }
        }

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // Parameters start from whatever BaseRequestParams serialises to JSON, turned back into a
        // string map, with position_id added on top.
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        params.put("position_id", positionId);
        mService.getBanners(params).compose(this.<BaseResult<List<BannerItem>>>asyncRequest()).subscribe(new BaseObserver<List<BannerItem>>() {
            @Override
            public void onResponse(final BaseResult<List<BannerItem>> result, List<BannerItem> list, Disposable disposable) {
                // Stored before the view check so detachView can still dispose it.
                mDisposables.add(disposable);
                if (mRecommendView == null) {
                    return;
                }
                // The view gets the server result even when BaseResult.isNotNull fails, but only a
                // result that passes it overwrites the cache, so a failing result never replaces
                // cached banners.
                mRecommendView.showBanner(result);
                if (BaseResult.isNotNull(result)) {
                    // The disk write is queued on ThreadPoolUtil rather than done inside the
                    // observer callback.
                    ThreadPoolUtil.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            DiskLruCacheUtils.put(HOME_BANNER_KEY, result.result.data);
                        }
                    });

                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (mRecommendView == null) {
                    return;
                }
                mRecommendView.showBannerError(code, message);
            }
        });
    }

    /**
     * Uncached variant: nothing is read from or written to disk, and content is shown only when
     * the result passes BaseResult.isNotNull. The offline check reports error -1 only if a view is
     * attached; with no view, the request still goes out.
     */
    public void getNewHomePageInfos() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext()) && mRecommendView != null) {//没有网络
            mRecommendView.showError(-1, "net");
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mService.getNewHomePageInfos(params).compose(this.<BaseResult<List<RecommondBean>>>asyncRequest()).subscribe(new BaseObserver<List<RecommondBean>>() {
            @Override
            public void onResponse(final BaseResult<List<RecommondBean>> result, List<RecommondBean> list, Disposable disposable) {
                mDisposables.add(disposable);
                if (mRecommendView == null) {
                    return;
                }
                if (BaseResult.isNotNull(result)) {
                    mRecommendView.showContent(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (mRecommendView == null) {
                    return;
                }
                mRecommendView.showError(code, message);
            }
        });
    }

    /**
     * 获得首页推荐信息
     */
    public void getHomePageInfos() {
        RmdRequestParams baseRequestParams = new RmdRequestParams();
        // The version saved by the last successful response is read back from the disk cache and
        // sent as the request's version field.
        String rmd_version = DiskLruCacheUtils.get("recommend_version", String.class);
        baseRequestParams.version = rmd_version;
        // Same cache-first flow as getBanners, but using HOME_CONTENT_KEY, showContent and
        // showError.
        List<RecommondBean> dataList = DiskLruCacheUtils.getArray(HOME_CONTENT_KEY, RecommondBean.class);
        if (mRecommendView != null) {
            if (!Utils.isEmptyList(dataList)) {
                BaseResult<List<RecommondBean>> localBaseResult = new BaseResult();
                localBaseResult.result = new BaseResultBean<>();
                localBaseResult.result.data = dataList;
                mRecommendView.showContent(localBaseResult);
            } else {
                if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {//没有网络
                    mRecommendView.showError(-1, "no net");
                    return;
                }
            }
        }
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mService.getHomePageInfos(params).compose(this.<BaseResult<List<RecommondBean>>>asyncRequest()).subscribe(new BaseObserver<List<RecommondBean>>() {
            @Override
            public void onResponse(final BaseResult<List<RecommondBean>> result, final List<RecommondBean> list, Disposable disposable) {
                mDisposables.add(disposable);
                if (mRecommendView == null) {
                    return;
                }
                // The new version is saved twice, to the config preferences and to the disk cache.
                // Only the disk cache copy is read back at the start of this method.
                if (BaseResult.isNotNull(result)) {
                    StorageUtils.setPreference(Xutils.getContext(), "config", "recommend_version", result.result.version, true);
                    DiskLruCacheUtils.put("recommend_version", result.result.version);
                }
                // Called whether or not isNotNull passed, after any version update.
                mRecommendView.showContent(result);
                ThreadPoolUtil.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Content is cached only when the result is non-null and its data is
                        // non-empty, so an empty server list leaves the earlier cache in place;
                        // the value written is the list argument the observer received.
                        if (BaseResult.isNotNull(result)) {
                            if (!Utils.isEmptyList(result.result.data)) {
                                DiskLruCacheUtils.put(HOME_CONTENT_KEY, list);
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (mRecommendView == null) {
                    return;
                }
                mRecommendView.showError(code, message);
            }
        });
    }

    /**
     * Launch-page query that passes the observer's list straight to the callback. Its disposable
     * is not added to mDisposables, so detachView does not dispose it. When offline with a null
     * callback, the request is still sent.
     */
    public void queryLaunchInfo(final INetCommCallback<List<AdRecommendBean>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext()) && callback != null) {//没有网络
            callback.onError(-1, "net");
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        mService.queryLaunchPageInfo(params).compose(this.<BaseResult<List<AdRecommendBean>>>asyncRequest()).subscribe(new BaseObserver<List<AdRecommendBean>>() {
            @Override
            public void onResponse(BaseResult<List<AdRecommendBean>> result, List<AdRecommendBean> list, Disposable disposable) {
                if (callback != null) {
                    callback.onResponse(list);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Uses a plain Retrofit Call with enqueue instead of the Rx chain, so the raw JSON is parsed
     * by hand. The callback gets index_message_switch when result.status.code is 0, and the string
     * "1" when the call fails or parsing throws. When offline, on a non-successful HTTP response,
     * or on a nonzero code, the callback is not called at all.
     */
    public void getHomeSwitchconfig(final INetCommCallback<String> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {//没有网络
            return;
        }
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        Call<ResponseBody> responseBodyCall = helper.createService(BookService.class).getHomeSwitchconfig(params);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null) {
                    return;
                }
                if (response.isSuccessful()) {

                    try {
                        String str = response.body().string();
                        // Expected shape is result.status.code and
                        // result.data.index_message_switch. A null body or a missing result,
                        // status or data object makes the next access throw NullPointerException,
                        // which the catch turns into the "1" fallback.
                        JSONObject object = new JSONObject(str);
                        JSONObject result = object.optJSONObject("result");
                        JSONObject status = result.optJSONObject("status");
                        int code = status.optInt("code");
                        if (code == 0) {
                            JSONObject data = result.optJSONObject("data");
                            String index_message_switch = data.optString("index_message_switch");
                            callback.onResponse(index_message_switch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResponse("1");
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResponse("1");
            }
        });
    }

}
