/*
 * Paged list of reward consumption records for one book, built on BaseListFragment with
 * RewardListAdapter. onCreate reads the book id from the host activity's intent, registers itself
 * with the presenter, builds the request and starts the first load. Every load goes through
 * getContentAysnc, which always sends mRequestParams. Page start and end are reported to analytics
 * on resume and pause.
 */
package com.rallatec.cartoon.mankan.module.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.pay.adapter.RewardListAdapter;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;

public class RewardListFragment extends BaseListFragment<ConsumeBean> {

    String mBookId;

    AccountPresenter mPresenter = new AccountPresenter(lifeCyclerSubject);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the launching intent has no "book_id" extra; the request then carries a null
        // book_id.
        mBookId = getActivity().getIntent().getStringExtra("book_id");
        // Registered before the first request so the presenter has a view to deliver results to.
        mPresenter.setConsumeView(this);

        mRequestParams = new ConsumeReqParams();
        mRequestParams.user_id = "";
        ((ConsumeReqParams) mRequestParams).consume_type = "3";
        ((ConsumeReqParams) mRequestParams).book_id = mBookId;
        getContentAysnc(mRequestParams);
    }


    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new RewardListAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        // Sends mRequestParams rather than the params argument; the two differ only if a caller
        // passes some other object.
        mPresenter.getConsumeInfos(mRequestParams);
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
