/*
 * Decides whether a dot ImageView should show by fetching the newest notification message and
 * comparing its time with the stored notice_time preference. It extends BaseMvpPresenter to chain
 * the request through asyncRequest, and updates the dot directly from the observer instead of
 * going through a view interface.
 */
package com.rallatec.cartoon.mankan.module.home.utils;

import android.view.View;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.presenter.NotifyService;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.Map;

public class NoticeDealwithUtils extends BaseMvpPresenter {


    public NoticeDealwithUtils(Subject subject) {
        super(subject);
    }

    public void getNewNotice(PageRequestParams params, final ImageView mDot) {
        if(mDot == null){
            return;
        }
        // A visible dot skips the request entirely, so this method never hides a dot that is
        // showing. It can only reveal the dot, or set GONE on one that was INVISIBLE.
        if(mDot.getVisibility() == View.VISIBLE){
            return;
        }
        // num is set to 1 on the caller's params object, so the change persists after the call,
        // and __flush_cache is added only to the derived map.
        params.num = 1;
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Map<String, String> messageMap = JsonUtils.jsonStrToMap(params.toJsonStr());
        messageMap.put("__flush_cache", "1");
        retrofitHelper.createService(NotifyService.class).getNotifyMessageList(messageMap)
                .compose(NoticeDealwithUtils.this.<BaseResult<List<CartoonMessageBean>>>asyncRequest())
                .subscribe(new BaseObserver<List<CartoonMessageBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<CartoonMessageBean>> result, List<CartoonMessageBean> list, Disposable disposable) {
                        // Only the first message is compared; a null or empty list leaves the dot
                        // unchanged. The test is strict: with notice_time 1000, a msg_time of 1500
                        // shows the dot, while 1000 hides it. A missing preference reads as 0, so
                        // any positive msg_time shows the dot.
                        if (result.result.data != null) {
                            int size = result.result.data.size();
                            if (size > 0) {
                                CartoonMessageBean cartoonMessageBean = result.result.data.get(0);
                                long lastmessage_timestamp1 = StorageUtils.getPreference(Xutils.getContext(), "config", "notice_time", 0L);

                                if (cartoonMessageBean.msg_time > lastmessage_timestamp1) {
                                    mDot.setVisibility(View.VISIBLE);
                                } else {
                                    mDot.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

}
