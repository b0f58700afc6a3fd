/*
 * Fetches the server's notification list and sends delete requests for single notices through
 * NotifyService. Results go to two views that are attached separately. Each call first checks
 * connectivity, then converts the page parameters into a map of request fields and adds its own
 * fields. Results arrive through BaseObserver callbacks on a stream composed with asyncRequest().
 * Each callback records its disposable in mDisposables and reaches a view only while the
 * subscription is live and that view has been set, so results that arrive before setNotifyView or
 * setDeleteMessageView are dropped.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotifyPresenter extends BaseMvpPresenter {
    /**
     * The raw-typed setter below accepts any IGenrialMvpView here; the view receives the whole
     * BaseResult, not just the list.
     */
    IGenrialMvpView<BaseResult<List<CartoonMessageBean>>> mNotifyView;
    DeleteMessageView mDeleteMessageView;

    List<Disposable> mDisposables = new ArrayList<Disposable>();

    public NotifyPresenter(Subject subject) {
        super(subject);
    }

    public void setNotifyView(IGenrialMvpView notifyView) {
        mNotifyView = notifyView;
    }

    public void setDeleteMessageView(DeleteMessageView deleteMessageView) {
        mDeleteMessageView = deleteMessageView;
    }

    public void getNotifyMessage(final PageRequestParams params) {
        // When offline, a logged-out user gets code -11282 and a logged-in user gets -1 "no net";
        // no request is made in either case.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (!UserUtils.isLogin()) {
                mNotifyView.showError(-11282, "no data");
                return;
            }
            if (mNotifyView != null) {
                mNotifyView.showError(-1, "no net");
            }
            return;
        }

        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // Every field of params is copied into the query map, and __flush_cache=1 is added on top.
        map.put("__flush_cache", "1");
        NotifyService service = helper.createService(NotifyService.class);
        service.getNotifyMessageList(map)
                .compose(asyncRequest())
                .subscribe(new BaseObserver<List<CartoonMessageBean>>() {

                    @Override
                    public void onError(int status_code, String status_info) {
                        super.onError(status_code, status_info);
                        // mDisposable belongs to BaseObserver; once it is disposed, the callback
                        // ignores the result.
                        if (!mDisposable.isDisposed()) {
                            mDisposables.add(mDisposable);
                            if (mNotifyView != null) {
                                mNotifyView.showError(status_code, status_info);
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<List<CartoonMessageBean>> result, List<CartoonMessageBean> beans, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            mDisposables.add(mDisposable);
                            if (mNotifyView != null) {
                                // Only for page 1 with a non-empty list, the first item's msg_time
                                // is saved as notice_time in the config preferences before the
                                // view is updated.
                                if (params.page == 1 && result.result.data != null && result.result.data.size() > 0) {
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "notice_time", result.result.data.get(0).msg_time);
                                }
                                mNotifyView.showContent(result);
                            }
                        }
                    }
                });
    }

    public void deleteNotice(final PageRequestParams params, String messageId, final int position) {
        // When offline, the delete is skipped and mDeleteMessageView gets no callback.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            return;
        }

        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("message_id", messageId);
        // Sent as form fields together with the page params, with is_delete=1 added next to the
        // message id.
        map.put("is_delete", "1");

        NotifyService service = helper.createService(NotifyService.class);
        service.deleteNotice(map)
                .compose(this.<BaseResult<List<BaseResultBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<BaseResultBean>>() {
                    @Override
                    public void onError(int status_code, String status_info) {
                        super.onError(status_code, status_info);
                        if (!mDisposable.isDisposed()) {
                            mDisposables.add(mDisposable);
                            if (mDeleteMessageView != null) {
                                // A failure is reported as status 400 with the same position, so
                                // the view handles both outcomes through one callback.
                                mDeleteMessageView.deleteMessage(400, position);
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<List<BaseResultBean>> result, List<BaseResultBean> data, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            mDisposables.add(mDisposable);
                            if (mDeleteMessageView != null) {
                                // On a response, the server's own status code is passed through,
                                // and the view must check it to tell success from failure.
                                mDeleteMessageView.deleteMessage(result.result.status.code, position);
                            }
                        }
                    }
                });
    }
}
