/*
 * Loads data for a recharge screen and a purchase list over the network and sends each result to
 * one of two views that callers attach with the setters. getRechargeRateInfos first shows any
 * disk-cached rate list stored under KEY. If the network is up, it then fetches fresh rates, fills
 * in missing money values and rewrites the cache. getBanners, getNewYearChargeStatus and
 * getPurchaseInfos each make one request. Callbacks that can arrive late check their view for
 * null, because detachView clears both views and disposes the subscriptions collected in
 * mDisposables. The matching setter must run before any request method, since the offline and
 * loading paths call the view directly.
 */
package com.rallatec.cartoon.mankan.module.pay.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseReqParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargePresenter extends BaseMvpPresenter {
    /**
     * Receives rate results, banner results and the new-year status; it is null after detachView.
     */
    IChargeView mGenrialMvpView;
    /**
     * Receives purchase list results from getPurchaseInfos; it is null after detachView.
     */
    IGenrialMvpView<BaseResult<List<PurchaseBean>>> mPurchaseView;
    /**
     * Disk cache key under which the latest rate list body is written and read back.
     */
    public static final String KEY = "recharge";
    /**
     * Disposables handed to each BaseObserver onResponse, disposed together in detachView.
     */
    List<Disposable> mDisposables = new ArrayList<>();


    public ChargePresenter(Subject<Integer> lifeCycleSubject) {
        super(lifeCycleSubject);
    }

    public void setChargeView(IChargeView view) {
        this.mGenrialMvpView = view;
    }

    /**
     * The raw IGenrialMvpView is assigned unchecked, so the view's content type is not verified
     * here.
     */
    public void setPurchaseView(IGenrialMvpView view) {
        this.mPurchaseView = view;
    }

    /**
     * Fills money for entries that have a coin value but no money, as coin divided by 100 with
     * integer division: coin "1000" gives "10" and coin "150" gives "1". Entries are changed in
     * place and the same list is returned. A coin that is not a number makes parseInt throw
     * NumberFormatException.
     */
    private List<RechargeRateBean> adapteList(List<RechargeRateBean> list) {
        for (RechargeRateBean rechargeRateBean : list) {
            if (TextUtils.isEmpty(rechargeRateBean.money) && !TextUtils.isEmpty(rechargeRateBean.coin)) {
                rechargeRateBean.money = Integer.parseInt(rechargeRateBean.coin) / 100 + "";
            }
        }
        return list;
    }

    public void getRechargeRateInfos(BaseRequestParams params) {
        // Cached rates are shown at once, so the screen has content offline or before the request
        // returns.
        List<RechargeRateBean> mCacheData = DiskLruCacheUtils.getArray(KEY, RechargeRateBean.class);
        if (!Utils.isEmptyList(mCacheData)) {
            BaseResult<List<RechargeRateBean>> baseResult = new BaseResult<>();
            baseResult.result = new BaseResultBean<>();
            baseResult.result.data = adapteList(mCacheData);
            mGenrialMvpView.showContent(baseResult);
        }
        // When offline, the cached list (if any) is all the view gets, with no loading indicator
        // or error.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }
        mGenrialMvpView.showLoading(null);
        new RetrofitHelper()
                .createService(PersonCenterService.class)
                .getRechargeRateInfos(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .compose(this.<BaseResult<List<RechargeRateBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<RechargeRateBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<RechargeRateBean>> base, List<RechargeRateBean> body, Disposable d) {
                        mDisposables.add(d);
                        if (mGenrialMvpView == null) return;
                        // Money is filled in only when the result and its data list are present;
                        // the view gets base either way.
                        if (BaseResult.isNotNull(base)) {
                            if (!Utils.isEmptyList(base.result.data)) {
                                adapteList(base.result.data);
                            }
                        }
                        mGenrialMvpView.dismissLoading();
                        mGenrialMvpView.showContent(base);
                        // The cache stores body, and cached reads pass through adapteList again,
                        // so entries without money are filled on load as well.
                        DiskLruCacheUtils.put(KEY, body);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mGenrialMvpView == null) return;
                        mGenrialMvpView.dismissLoading();
                        mGenrialMvpView.showError(code, msg);
                    }
                });


    }


    /**
     * Requests banners for one position by turning the base request params into a map and adding
     * position_id to it. When offline it reports -1 through showBannerError rather than showError,
     * so the main content state is left alone.
     */
    public void getBanners(String position_id) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mGenrialMvpView.showBannerError(-1, "no net");
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        BookService bookService = new RetrofitHelper()
                .createService(BookService.class);
        Map<String, String> o = JsonUtils.jsonStrToMap(params.toJsonStr());
        o.put("position_id", position_id);
        bookService.getBanners(o)
                .compose(this.<BaseResult<List<BannerItem>>>asyncRequest())
                .subscribe(new BaseObserver<List<BannerItem>>() {
                    @Override
                    public void onResponse(BaseResult<List<BannerItem>> base, List<BannerItem> body, Disposable d) {
                        mDisposables.add(d);
                        if (mGenrialMvpView == null) return;
                        mGenrialMvpView.showBanner(base);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mGenrialMvpView == null) return;
                        mGenrialMvpView.showBannerError(code, msg);
                    }
                });
    }

    /**
     * 判断是否是新年充值
     */
    public void getNewYearChargeStatus() {
        // When offline it reports -1 through the banner error callback and sends no request.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mGenrialMvpView.showBannerError(-1, "no net");
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        // Uses a plain Observer instead of BaseObserver, so its Disposable is not added to
        // mDisposables and the raw BaseResult reaches onNext without BaseObserver's handling.
        new RetrofitHelper()
                .createService(PersonCenterService.class)
                .canChargeNewYear(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .compose(this.<BaseResult<String>>asyncRequest())
                .subscribe(new Observer<BaseResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResult<String> stringBaseResult) {
                        if (mGenrialMvpView != null) {
                            // Reads result.status directly, hands the status bean to the view, and
                            // then hides any loading indicator.
                            mGenrialMvpView.onGetNewYearCharge(stringBaseResult.result.status);
                            mGenrialMvpView.dismissLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports -1 with the throwable's message, which may be null.
                        e.printStackTrace();
                        if (mGenrialMvpView != null) {
                            mGenrialMvpView.dismissLoading();
                            mGenrialMvpView.showError(-1, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * When offline it reports -1 through showError on the purchase view. Online it shows loading
     * and passes the response straight to showContent.
     */
    public void getPurchaseInfos(PurchaseReqParams params) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mPurchaseView.showError(-1, "no net");
            return;
        }
        mPurchaseView.showLoading(null);
        new RetrofitHelper()
                .createService(PersonCenterService.class)
                .getPurchaseInfos(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .compose(this.<BaseResult<List<PurchaseBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<PurchaseBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<PurchaseBean>> base, List<PurchaseBean> body, Disposable d) {
                        mDisposables.add(d);
                        if (mPurchaseView == null) return;
                        mPurchaseView.dismissLoading();
                        mPurchaseView.showContent(base);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mPurchaseView == null) return;
                        mPurchaseView.dismissLoading();
                        mPurchaseView.showError(code, msg);
                    }
                });


    }

    @Override
    public void detachView() {
        super.detachView();
        mGenrialMvpView = null;
        mPurchaseView = null;
        Utils.dispose(mDisposables);
    }
}
