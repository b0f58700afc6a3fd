/*
 * Paged list screen of consumption records, bound through ConsumeAdapter. After the activity is
 * created, the fragment registers as the consume view on an AccountPresenter and triggers the
 * initial load. For a logged-out user that load becomes an empty state shown 500 ms later on the
 * main thread instead of a request. The presenter is detached when the view is destroyed, and
 * MobclickAgent page tracking is paired across onResume and onPause.
 */
package com.rallatec.cartoon.mankan.module.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.login.adapter.ConsumeAdapter;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

public class ConsumeFragment extends BaseListFragment<ConsumeBean> {
    AccountPresenter mPresenter = new AccountPresenter(lifeCyclerSubject);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.setConsumeView(this);
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        // The adapter is kept in mAdapter as well as returned to the base class.
        mAdapter =  new ConsumeAdapter(getActivity(), mList);
        return  mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        if(!UserUtils.isLogin()){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // -11282: user not logged in
                    showEmptyByCode(-11282);
                }
            },500);

            return;
        }
        // Only reached with a login; the request is built from mRequestParams.
        mPresenter.getConsumeInfos(mRequestParams);
    }

    @Override
    protected CharSequence getNoDataMsg() {
        return "还没有消费记录";
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
