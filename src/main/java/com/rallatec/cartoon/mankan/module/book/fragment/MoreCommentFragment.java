/*
 * Shows a paged list of top-level comments for one book, sorted by like count or by time depending
 * on the type argument. It uses BaseListFragment's list handling, with CommentPresenter fetching
 * the pages. Tapping a comment opens its detail screen, and replying hands off to the host
 * MoreCommentActivity. Likes go out through UserUtils, and the returned LikeBackBean is posted on
 * EventBus, so this fragment and any other subscriber update the matching comment from the same
 * event.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.CommentDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.CommentAdapter;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.book.presenter.CommentPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreCommentFragment extends BaseListFragment<CommentBean>
        implements ICommentListener, OnRecyclerViewItemClickListener {

    private String mBookId;
    private int mType;

    private CommentPresenter mPresenter = new CommentPresenter(lifeCyclerSubject);

    /**
     * Arguments go in a Bundle so they survive fragment recreation; parseArgument reads them back
     * in onCreate.
     */
    public static MoreCommentFragment newInstance(int type, String bookId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("book_id", bookId);
        MoreCommentFragment fragment = new MoreCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Adds 55dp of padding below the last item inside the list.
        mRecylerView.setPadding(0, 0, 0, DisplayUtils.dip2px(getActivity(), 55.0F));
    }

    private void parseArgument() {
        // Without arguments, mType stays 0 and mBookId stays null.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
            mBookId = getArguments().getString("book_id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so like events reach the fragment for its
        // whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        parseArgument();
        mRequestParams = new CommentPageReqParams();
        mRequestParams.user_id = "";
        ((CommentPageReqParams) mRequestParams).parent_id = "0";
        ((CommentPageReqParams) mRequestParams).book_id = mBookId;
        // Type 0 sorts by like count and type 1 by time, both descending; any other type leaves
        // order_by unset.
        if (mType == 0) {
            ((CommentPageReqParams) mRequestParams).order_by = "comment_like_num DESC";
        } else if (mType == 1) {
            ((CommentPageReqParams) mRequestParams).order_by = "comment_time DESC";
        }
        mPresenter.setCommentView(this);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Loads with the params built in onCreate.
        mPresenter.getComments((CommentPageReqParams) mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new CommentAdapter(getActivity(), mList);
        ((CommentAdapter) mAdapter).setOnCommentListener(this);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        // The cast relies on the params being the CommentPageReqParams created in onCreate.
        mPresenter.getComments((CommentPageReqParams) requestParams);
    }

    @Override
    public void onReply(CommentBean bean) {
        // Ignores replies from a detached fragment; under any other host activity the reply does
        // nothing.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (getActivity() instanceof MoreCommentActivity) {
            ((MoreCommentActivity) getActivity()).popupInput(bean);
        }
    }

    @Override
    public void onLike(CommentBean bean) {
        // A comment already marked liked sends nothing, so this screen counts each like once.
        if ("1".equals(bean.is_like)) {
            return;
        }
        CommentReqParams params = new CommentReqParams();
        params.id = bean.id;
        params.book_id = bean.book_id;
        // Errors are ignored; the list changes only when a non-null result arrives and is posted.
        UserUtils.sendLike(params, new INetCommCallback<LikeBackBean>() {
            @Override
            public void onResponse(LikeBackBean result) {
                if (result != null) {
                    EventBus.getDefault().post(result);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        }, lifeCyclerSubject);
    }

    /**
     * Marks the first comment with the same id as liked and adds one to its count ("7" becomes
     * "8"); an empty count becomes "1". With no match nothing changes, but the adapter is still
     * redrawn.
     */
    private void processLike(LikeBackBean bean) {
        for (CommentBean item : mList) {
            if (item.id.equals(bean.id)) {
                item.is_like = "1";
                if (!TextUtils.isEmpty(item.comment_like_num)) {
                    item.comment_like_num = String.valueOf(Integer.parseInt(item.comment_like_num) + 1);
                } else {
                    item.comment_like_num = "1";
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts the header rows from the adapter position before indexing mList.
        int pos = position - mAdapter.getHeaderViewsCount();
        CommentDetailActivity.actionStart(getActivity(), mList.get(pos));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so processLike can update the adapter even when the event was
     * posted from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLikeEvent(LikeBackBean event) {
        processLike(event);
    }
}
