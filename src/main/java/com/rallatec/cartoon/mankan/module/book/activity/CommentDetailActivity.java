/*
 * Shows one book comment as a fixed header above a paged list of its replies, and lets the user
 * like comments or post a reply to that comment. The comment arrives as a serializable intent
 * extra; init builds the adapter and header, then asks the presenter for page 1 of replies
 * filtered by the comment's book and id. The presenter answers through showContent or showError,
 * which merge pages into mList, advance the page counter and update the total-reply label. A like
 * goes to the server and its result comes back as an EventBus event, so processLikeSuccess updates
 * both the reply list and the header in one place.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.adapter.CommentAdapter;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.book.presenter.CommentPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentDetailActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<CommentBean>>>, ICommentListener {

    /**
     * Intent extra key under which actionStart stores the comment and parseIntent reads it back.
     */
    public static final String EXTRA_COMMENT = "comment";


    @BindView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.input)
    EditText mInput;
    @BindView(R.id.send)
    SuperTextView mSend;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Header views are looked up by initHeader from the inflated header layout rather than bound,
     * so they stay null if no comment was passed.
     */
    TextView mTotalNum;
    CircleImageView mHeaderImg;
    TextView mName;
    TextView mLevel;
    TextView mInfo;
    TextView mReply;
    TextView mLike;
    TextView mDate;
    LinearLayout mRoot;
    View mCommentDivider;


    private CommentAdapter mCommentAdapter;
    /**
     * Backing list shared with the adapter; showContent replaces it on page 1 and appends on later
     * pages, and processLikeSuccess edits its items in place.
     */
    private List<CommentBean> mList = new ArrayList<>();
    private CommentBean mCommentBean;

    CommentPresenter mPresenter = new CommentPresenter(lifeCyclerSubject);
    /**
     * Carries paging state between requests: page is reset to 1 on refresh or after a reply is
     * sent, and advanced by showContent after each loaded page.
     */
    CommentPageReqParams mReqParams = new CommentPageReqParams();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail_layout);
        ButterKnife.bind(this);
        // parseIntent must run before init, because init and initHeader both read mCommentBean.
        parseIntent();
        setTitle("书评");
        init();
    }

    private void init() {
        mPresenter.setCommentView(this);
        mCommentAdapter = new CommentAdapter(this, mList);
        mCommentAdapter.setShowReply(false);
        mCommentAdapter.setOnCommentListener(this);
        RecyclerViewHelper.initRecyclerViewV(this, mRecylerView, false, mCommentAdapter);

        // Inflated without a parent and added as an adapter header so it scrolls with the replies;
        // its reply button is hidden right after.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_comment_detail_header, null);
        mCommentAdapter.addHeaderView(headerView);
        headerView.findViewById(R.id.reply).setVisibility(View.GONE);
        // Leaves 55dp of space under the last item of the list.
        mRecylerView.setPadding(0,0,0, DisplayUtils.dip2px(this,55));
        initHeader(headerView);

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, and showContent then clears mList before
                // adding the fresh data.
                mReqParams.page = 1;
                mPresenter.getComments(mReqParams);
            }
        });

        // Replies are requested only for this comment through parent_id, sorted by like count
        // descending, with user_id sent empty.
        mReqParams.order_by = "comment_like_num DESC";
        mReqParams.book_id = mCommentBean.book_id;
        mReqParams.parent_id = mCommentBean.id;
        mReqParams.user_id = "";
        mPresenter.getComments(mReqParams);

        mCommentAdapter.setOnCommentListener(this);
        // The load-more callback reuses mReqParams, whose page showContent has already moved to
        // the next page.
        mCommentAdapter.setRequestDataListener(()->mPresenter.getComments(mReqParams));
        mEmptyLayout.setEmptyNoDataMessage("亲,本页面暂无内容");
    }

    private void initHeader(View headerView) {

        // Without a comment the header stays blank and the activity never registers with EventBus.
        if (mCommentBean == null) {
            return;
        }

        mHeaderImg = headerView.findViewById(R.id.header_img);
        mName = headerView.findViewById(R.id.name);
        mLevel = headerView.findViewById(R.id.level_view);
        mDate = headerView.findViewById(R.id.date);
        mReply = headerView.findViewById(R.id.reply);
        mLike = headerView.findViewById(R.id.like);
        mInfo = headerView.findViewById(R.id.info);
        mTotalNum = headerView.findViewById(R.id.total_num);
        mCommentDivider = headerView.findViewById(R.id.comment_divider);
        mCommentDivider.setVisibility(View.GONE);
        mRoot = headerView.findViewById(R.id.root);
        GlideImageLoader.load(mCommentBean.headimgurl, mHeaderImg);
        mName.setText(mCommentBean.nickname);
        mLevel.setText(mCommentBean.level_char);
        mDate.setText(mCommentBean.comment_time);
        mLike.setText(mCommentBean.comment_like_num);
        mInfo.setText(mCommentBean.comment_content);

        // An is_like value of "1" marks a comment already liked by the user and sets the like
        // view's selected state.
        mLike.setSelected("1".equals(mCommentBean.is_like));
        mLike.setOnClickListener(view -> onLike(mCommentBean));
        mReply.setOnClickListener(view -> {
            mInput.setHint("回复" + mCommentBean.nickname);
            Utils.showSoftKeyboard(mInput, 100L);
        });
        mRoot.setPadding(DisplayUtils.dip2px(this, 15),
                DisplayUtils.dip2px(this, 19),
                DisplayUtils.dip2px(this, 15),
                0);
        // Shows a count of 0 until the first page arrives with total_num.
        showTotalCommentInfo("0");
        // Registering here means like events reach handleLikeEvent only once the header views
        // exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void parseIntent() {
        mCommentBean = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
    }

    public static void actionStart(Context context, CommentBean commentBean) {
        Intent starter = new Intent(context, CommentDetailActivity.class);
        starter.putExtra(EXTRA_COMMENT, commentBean);
        context.startActivity(starter);
    }

    @OnClick(R.id.send)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                // Blank or whitespace-only input is ignored; the reply always targets the header
                // comment.
                if (mInput.getText().toString().trim().length() > 0) {
                    sendMsg(mCommentBean);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views; each LikeBackBean posted by onLike arrives
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLikeEvent(LikeBackBean backBean) {
        processLikeSuccess(backBean);
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * On page 1, an empty result with nothing shown yet only ends the refresh; otherwise page 1
     * clears the list and re-enables load-more before the new data is appended.
     */
    @Override
    public void showContent(BaseResult<List<CommentBean>> baseResult) {
        if (mReqParams.page == 1) {
            if (Utils.isEmptyList(baseResult.result.data) && mList.size() <= 0) {
                mEmptyLayout.setEmptyStatus(3);
                mEmptyLayout.setEmptyNoDataMessage("亲,本页面暂无内容");
                mEmptyLayout.hide();
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);
                return;
            }
            mList.clear();
            mCommentAdapter.setIsNoMoreData(false);
        }
        mList.addAll(baseResult.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);

        // Example: page 1 arrives with cur_page 1 and total_page 3, so page becomes 2; after page
        // 2, page becomes 3; when page 3 arrives, 3 >= 3 and the adapter is told there is no more
        // data.
        if (mReqParams.page >= baseResult.result.total_page) {
            mCommentAdapter.noMoreData();
        } else {
            mReqParams.page = ++baseResult.result.cur_page;
        }

        mCommentAdapter.notifyDataSetChanged();
        showTotalCommentInfo(baseResult.result.total_num);
    }

    //显示总回复数
    private void showTotalCommentInfo(String total_num) {
        // lastIndexOf finds the number inside the sentence so only its digits get the theme color;
        // for total_num "12" the span covers indexes 2 to 4, right after the two-character prefix.
        String value = "共有" + total_num + "条回复";
        SpannableString spannableString = new SpannableString(value);
        int index = value.lastIndexOf(total_num);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), index, index+total_num.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mTotalNum != null) {
            mTotalNum.setText(spannableString);
        }
    }

    /**
     * The empty layout's status is changed only when no replies are loaded, so a failed later page
     * leaves the current list visible.
     */
    @Override
    public void showError(int code, String error) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mCommentAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * Code -11282 selects status 3 and every other code status 2; EmptyLayout decides what each
     * status shows.
     */
    public void showEmptyByCode(int code) {
        int mode;
        switch (code) {
            case -11282:
                mode = 3;
                break;
            default:
                mode = 2;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(mode);
        }
    }

    /**
     * Left empty; the adapter is set with setShowReply(false) and replies are sent with the input
     * bar instead.
     */
    @Override
    public void onReply(CommentBean commentBean) {
    }

    /**
     * An already liked comment is skipped; on success the result is broadcast over EventBus
     * instead of updating views directly, and errors are dropped.
     */
    @Override
    public void onLike(CommentBean commentBean) {
        if ("1".equals(commentBean.is_like)) {
            return;
        }
        CommentReqParams commentReqParams = new CommentReqParams();
        commentReqParams.id = commentBean.id;
        commentReqParams.book_id = commentBean.book_id;
        UserUtils.sendLike(commentReqParams, new INetCommCallback<LikeBackBean>() {
            @Override
            public void onResponse(LikeBackBean likeBackBean) {
                if (likeBackBean != null) {
                    EventBus.getDefault().post(likeBackBean);
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        }, lifeCyclerSubject);
    }

    /**
     * Marks the first reply with the matching id as liked and adds one to its like count, treating
     * an empty count as none, so "4" becomes "5" and "" becomes "1"; the same update is then
     * applied to the header comment if its id matches.
     */
    private void processLikeSuccess(LikeBackBean backBean) {
        for (CommentBean commentBean : mList) {
            if (commentBean.id.equals(backBean.id)) {
                commentBean.is_like = "1";
                if (!TextUtils.isEmpty(commentBean.comment_like_num)) {
                    int number = Integer.parseInt(commentBean.comment_like_num) + 1;
                    commentBean.comment_like_num = String.valueOf(number);
                } else {
                    commentBean.comment_like_num = "1";
                }
                break;
            }
        }
        mCommentAdapter.notifyDataSetChanged();

        if (mCommentBean.id.equals(backBean.id)) {
            mLike.setSelected(true);
            if (!TextUtils.isEmpty(mCommentBean.comment_like_num)) {
                int number = Integer.parseInt(mCommentBean.comment_like_num) + 1;
                mCommentBean.comment_like_num = String.valueOf(number);
            } else {
                mCommentBean.comment_like_num = "1";
            }
            mLike.setText(mCommentBean.comment_like_num);
        }
    }


    /**
     * Posts the trimmed input as a reply whose parent is the given comment; on success the input
     * is cleared and replies reload from page 1 so the new one appears.
     */
    private void sendMsg(CommentBean commentBean) {
        String sendMsg = mInput.getText().toString().trim();
        CommentReqParams commentReqParams = new CommentReqParams();
        commentReqParams.book_id = commentBean.book_id;
        commentReqParams.comment_content = sendMsg;
        commentReqParams.parent_id = commentBean.id;

        UserUtils.sendCommentInfo(commentReqParams, new INetCommCallback<CommentBackBean>() {
            @Override
            public void onResponse(CommentBackBean commentBackBean) {
                ToastUtil.showMessage(CommentDetailActivity.this, "ヾ(^∀^)ﾉ 评论发表成功啦");
                mInput.setText("");
                mReqParams.page = 1;
                mPresenter.getComments(mReqParams);
            }

            @Override
            public void onError(int code, String error) {
                // Code 29998 shows the server's own error text; every other code shows a generic
                // failure string.
                if (code == 29998) {
                    ToastUtil.showMessage(Xutils.getContext(), error);
                } else {
                    ToastUtil.showMessage(Xutils.getContext(), getString(R.string.comment_failed));
                }
            }
        }, lifeCyclerSubject);
    }

}
