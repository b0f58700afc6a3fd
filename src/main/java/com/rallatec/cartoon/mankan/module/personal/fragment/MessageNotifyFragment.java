/*
 * Lists notification messages page by page, opens the screen a tapped message links to, and
 * deletes one message after a long-press confirmation. NotifyPresenter does the fetching and
 * deleting; onCreate registers this fragment as both its notify view and its DeleteMessageView,
 * and onDestroyView detaches it. deleteMessage removes the row from mList locally and refetches
 * page 1 once the list is empty. Click and long-press positions include header rows, so both
 * subtract the adapter's header count to index mList.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.message.adapter.MessageNotifyAdapter;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.presenter.DeleteMessageView;
import com.rallatec.cartoon.mankan.module.message.presenter.NotifyPresenter;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;

import java.util.Map;

public class MessageNotifyFragment extends BaseListFragment<CartoonMessageBean> implements DeleteMessageView, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    NotifyPresenter mPresenter = new NotifyPresenter(lifeCyclerSubject);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setNotifyView(this);
        mPresenter.setDeleteMessageView(this);
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showError(int errorCode, String msg) {
        // Errors change the display only when no messages are shown; with items already loaded the
        // list stays as it is.
        if (Utils.isEmptyList(mList)) {
            mEmptyLayout.setErrorNoDataIcon(R.mipmap.ic_news_no_data);
            mEmptyLayout.setEmptyNoDataMessage("消息空空如也");
            mEmptyLayout.setEmptyStatus(3);
            // Ends the refresh indicator together with the empty state.
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        getContentAysnc(mRequestParams);
        // Stored in mAdapter as well as returned, so the click listeners are set on the same
        // instance the list uses.
        mAdapter = new MessageNotifyAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams page) {
        // Always uses mRequestParams rather than the argument; every caller here passes
        // mRequestParams anyway.
        mPresenter.getNotifyMessage(mRequestParams);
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

    @Override
    protected void updateViews() {
        super.updateViews();
        getContentAysnc(mRequestParams);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count header rows, so with one header a tap at position 3 reads mList
        // index 2.
        CartoonMessageBean messgae = mList.get(position - mAdapter.getHeaderViewsCount());
        if (messgae.content.link_type == null) return;

        // A non-numeric link_type makes parseInt throw NumberFormatException.
        int link_type = Integer.parseInt(messgae.content.link_type);
        Intent intent = new Intent();
        // Types 0 and 1 open the reader or the book detail, 2 and 7 open web pages, 4 opens
        // punch-in; any other type returns before anything is started or counted.
        switch (link_type) {
            case 0:
                intent.putExtra("book_id", messgae.content.book_id);
                intent.putExtra("chapter_index", messgae.content.sortorder);
                intent.setClass(getActivity(), CartoonReaderActivity.class);
                break;
            case 1:
                intent.setClass(getActivity(), BookDetailActivity.class);
                intent.putExtra("book_id", messgae.content.book_id);
                break;

            case 2:
                intent.setClass(getActivity(), CommonH5Activity.class);
                intent.putExtra("url", messgae.content.url);
                break;

            case 7:
                intent.putExtra("needinjectjs", true);
                // Type 7 appends the BaseRequestParams fields to the message URL and asks the page
                // to inject script.
                Map<String, String> paramMap = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
                intent.putExtra("url", Utils.linkUrl(messgae.content.url, paramMap));
                intent.setClass(getActivity(), NewYearH5Activity.class);
                break;
            case 4:
                intent.setClass(getActivity(), PunchInActivity.class);
                intent.putExtra("punched", true);
                break;
            default:
                return;
        }
        getActivity().startActivity(intent);
        // The click is counted only after an activity has been started.
        PushUtils.countMessageClick("" + messgae.message_id, 0, lifeCyclerSubject);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The mList index is computed once and captured by the dialog callback; the message itself
        // is read only when the user confirms.
        final int pos = position - mAdapter.getHeaderViewsCount();
        CustomDialog.show(getActivity(), "删除消息", "是否删除该消息？", new CustomDialog.Callback() {
            public void onSure(Dialog dialog) {
                mPresenter.deleteNotice(mRequestParams, mList.get(pos).message_id, pos);
                dialog.dismiss();
            }

            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }, false).setSureBtnText("删除");
        return true;
    }

    @Override
    public void deleteMessage(int errorCode, int position) {

        // On any non-zero code the list is left unchanged and only a toast is shown.
        if (errorCode != 0) {
            ToastUtil.showMessage(mContext, "删除失败，请稍候再试！");

        } else {
            // The bounds check skips removal when position is past the end, for example after the
            // list was reloaded while the delete was in flight.
            if (mList.size() > position) {
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtil.showMessage(mContext, "删除成功");

            }
            // Once the last message is removed, page 1 is fetched again so remaining messages or
            // the empty state appear.
            if (mList.size() == 0) {
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        }

    }

    @Override
    protected void init() {
        super.init();
        // Retrying from the empty view always restarts at page 1.
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        });
    }

    @Override
    protected CharSequence getNoDataMsg() {
        // Matches the empty-state text used by showError.
        return "消息空空如也";
    }

}
