/*
 * Paged list screen of recharge records, bound through ChargeAdapter, with an empty-state message
 * when there are none. Once the activity exists, the fragment registers itself as the charge view
 * on an AccountPresenter and triggers the initial load. For a logged-out user that load becomes a
 * delayed empty state instead of a request. The presenter is detached in onDestroyView, and page
 * start and end are reported to MobclickAgent in onResume and onPause.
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
import com.rallatec.cartoon.mankan.module.login.adapter.ChargeAdapter;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

public class ChargeFragment extends BaseListFragment<ChargeBean> {
    /**
     * Built at field initialisation, so it uses the fragment's lifeCyclerSubject from the start.
     */
    AccountPresenter mPresenter = new AccountPresenter(lifeCyclerSubject);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.setChargeView(this);
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new ChargeAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {

        // Without a login, no request is made; instead the empty state is posted to the main
        // looper 500 ms later.
        if(!UserUtils.isLogin()){
            if(!UserUtils.isLogin()){
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // -11282: user not logged in
                        showEmptyByCode(-11282);
                    }
                },500);
            }
            return;
        }
        mPresenter.getChargeInfos(mRequestParams);
    }

    @Override
    protected int getNoDataResId() {
        return super.getNoDataResId();
    }



    @Override
    protected CharSequence getNoDataMsg() {
        return "还没有充值记录";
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
