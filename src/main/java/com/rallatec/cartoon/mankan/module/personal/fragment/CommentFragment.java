/*
 * Shows message comments in a pull-to-refresh list fed from two sources. MessageCommentPresenter
 * pages in older items through the MessageCommentView callbacks, and MessageCenter pushes new ones
 * through diposeMessage. Both write to mMessageBeen, the list the adapter is built over, so older
 * pages sit at the top and the newest at the bottom. onCreateView binds the views, registers with
 * MessageCenter and builds the presenter and adapter. updateViews starts the first load, and
 * onDestroyView undoes that set-up.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.rallatec.cartoon.mankan.R;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.message.adapter.MessageCommentAdapter;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.message.presenter.MessageCommentPresenter;
import com.rallatec.cartoon.mankan.module.message.presenter.MessageCommentView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements MessageCommentView, IDisposeMessage {

    /**
     * Filled in by CommentFragment_ViewBinding when ButterKnife.bind runs in onCreateView.
     */
    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    RecyclerView mRecylerView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    MessageCommentPresenter mPresenter;
    MessageCommentAdapter mMessageAdapter;
    List<MessageCommentBean> mMessageBeen = new ArrayList<>();
    /**
     * A single toast is reused, so repeated loadComplete calls show one message. It is cancelled
     * in onDestroyView.
     */
    Toast mToast;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv, container, false);
        // Binding must come before init, because init uses all three bound views.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView.
        MessageCenter.getInstance().register(this);
        init();
        return view;
    }

    private void init() {
        mPresenter = new MessageCommentPresenter(lifeCyclerSubject);
        mPresenter.attachView(this);
        mMessageAdapter = new MessageCommentAdapter(getActivity(), mMessageBeen);
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling asks the presenter for the next page instead of reloading. The outcome
                // comes back through showContent, loadComplete or showError, and each of them
                // stops the spinner.
                mPresenter.controlPage();
            }
        });
        mToast = Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mMessageAdapter);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry uses the same first-page load as updateViews.
                mPresenter.loadPageInfo();
            }
        });
    }

    @Override
    public void showLoading(String message) {
        // 1: loading status
        mEmptyLayout.setEmptyStatus(1);
    }

    @Override
    public void dismissLoading() {
        // mEmptyLayout is null once the binding's unbind has run, so late callbacks skip it.
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(List<MessageCommentBean> messageCommentBeen) {
        // The size is taken before inserting, to tell the first fill apart from later pages.
        int size = mMessageBeen.size();
        // Older pages go in front. With 5 items listed, a page of 10 lands at 0–9 and the old
        // items move to 10–14.
        mMessageBeen.addAll(0, messageCommentBeen);
        SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        // Only on the first fill does the list jump to its last, newest item. For example, 10
        // items into an empty list scroll to position 9. Later pages keep the reader's place.
        if (size <= 0) {
            mRecylerView.scrollToPosition(mMessageBeen.size() - 1);
        }
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int code, String msg) {
        // The empty message shows only when nothing is listed. With items on screen, an error only
        // leaves the list as is; the pull to refresh ends either way.
        if (Utils.isEmptyList(mMessageBeen)) {
            mEmptyLayout.setEmptyNoDataMessage("消息空空如也");
            // 3: no data status
            mEmptyLayout.setEmptyStatus(3);
        }
        SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
    }

    @Override
    public void diposeMessage(CartoonMessageBean cartoonMessageBean) {
        if (cartoonMessageBean != null) {
            MessageCommentBean comment = cartoonMessageBean.comment;
            mMessageBeen.add(comment);
            mRecylerView.scrollToPosition(mMessageBeen.size() - 1);
            mMessageAdapter.notifyDataSetChanged();
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }
        }
    }

    @Override
    public void loadComplete() {
        SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
        mToast.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
        mToast.cancel();
        MessageCenter.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Umeng page timing uses the class's simple name and pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void updateViews() {
        // Needs init to have built mPresenter before this runs.
        super.updateViews();
        mPresenter.loadPageInfo();
    }
}
