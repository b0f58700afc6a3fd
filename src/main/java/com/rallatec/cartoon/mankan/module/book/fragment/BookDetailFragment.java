/*
 * Shows the detail page of one book, whose id comes from the hosting activity's "book_id" intent
 * extra. A header view holds the author, intro, collect, reward and read counts, short comments
 * and a read-by-others block, above a list of recommended books, with an optional banner ad.
 * refresh, called from updateViews, asks the presenter for the book info, top comments and
 * others-read list. Results return through the IBookDetailView callbacks, which fill the header
 * and hand the BookInfo to BookDetailActivity. EventBus is registered in onCreateView and
 * unregistered in onDestroyView, and shelf and consume events update counters in place.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.UpdateListener;
import com.rallatec.cartoon.mankan.module.book.activity.AuthorActivity;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.RecommendBookAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.IBookDetailView;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.book.view.CommentsShortView;
import com.rallatec.cartoon.mankan.module.book.view.ReadByOthersView;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书籍详情界面
 */
public class BookDetailFragment extends BaseFragment implements IBookDetailView, UpdateListener {
    /**
     * Sent as the num of the comment request, so the header asks for at most three comments.
     */
    public static final int MAX_SHOW_COMMENT_NUM = 3;
    @BindView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecommendContainer;
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;
    /**
     * Built with the base class lifeCyclerSubject so its requests follow this fragment's
     * lifecycle.
     */
    private BookDetailPresenter mPresenter = new BookDetailPresenter(lifeCyclerSubject);
    private RecommendBookAdapter mRecommendBookAdapter;
    /**
     * The adapter is created around this same list instance and reads from it, so any change to
     * the shown books must go into this list.
     */
    private List<RecommendBookInfo> mBookInfos = new ArrayList<>();

    /**
     * These live inside the adapter's header view, not the fragment layout, so initHeaderView
     * finds them by hand instead of ButterKnife binding them.
     */
    TextView mAuthor;
    TextView mIntro;
    TextView mCollectNum;
    TextView mRewardNum;
    TextView mReadNum;
    TextView mRecommendLabel;
    View mRecommendDivider;
    ReadByOthersView readByOthersView;
    CommentsShortView commentsShortView;
    View mMoreComment;
    private String mBookId;
    /**
     * Set by showContent and null before the first load. handleEvent ignores shelf events while it
     * is null.
     */
    private BookInfo mBookInfo;
    private List<CommentBean> mCommentBeanList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_detail_layout, container, false);
        ButterKnife.bind(this, view);
        init();
        EventBus.getDefault().register(this);
        return view;
    }

    private void init() {
        // Read before the presenter, comment view and requests use it. It is null if the intent
        // lacks the extra.
        mBookId = getActivity().getIntent().getStringExtra("book_id");
        mPresenter.setBookDetailView(this);
        mRecommendBookAdapter = new RecommendBookAdapter(getActivity(), mBookInfos);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecommendContainer, mRecommendBookAdapter);
        mRecommendBookAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (mBookInfos == null || mRecommendBookAdapter == null) {
                    return;
                }
                int headerViewsCount = mRecommendBookAdapter.getHeaderViewsCount();
                // Adapter positions count header rows first. With one header, a click at position
                // 3 maps to index 2 of mBookInfos.
                position -= headerViewsCount;
                // Positions past the end of the book list, such as rows after the data, are
                // ignored.
                if (position >= mBookInfos.size()) {
                    return;
                }
                BookDetailActivity.actionStart(getActivity(),
                        mBookInfos.get(position).book_id);
            }
        });
        // Must run after the adapter exists, because the header is added to it.
        initHeaderView();
        // The banner is added only when ADConfigs allows the slot "20"; onDestroyView closes the
        // same container.
        if (ADConfigs.showAD(String.valueOf(20))) {
            AdUtils.addCommBanner(mBannerContainer);
        }
    }

    @SuppressLint("NewApi")
    private void initHeaderView() {
        // Inflated without a parent, then attached as the adapter's header row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_book_detail_header_layout, null);
        mRecommendBookAdapter.addHeaderView(headerView);
        mAuthor = headerView.findViewById(R.id.author);
        mIntro = headerView.findViewById(R.id.intro);
        readByOthersView = headerView.findViewById(com.rallatec.cartoon.mankan.R.id.read_by_other);
        readByOthersView.setType(1);
        mMoreComment = headerView.findViewById(com.rallatec.cartoon.mankan.R.id.more_comment);
        mMoreComment.setOnClickListener(view -> {
            MoreCommentActivity.actionStart(getActivity(), mBookId);
        });
        mIntro.setOnClickListener(v -> {
            // Each tap toggles the intro between five lines and unlimited lines.
            if (mIntro.getMaxLines() == 5) {
                mIntro.setMaxLines(Integer.MAX_VALUE);
            } else {
                mIntro.setMaxLines(5);
            }
        });
        mRecommendLabel = headerView.findViewById(R.id.recommend_label);
        mCollectNum = headerView.findViewById(R.id.collect_num);
        mRewardNum = headerView.findViewById(R.id.reward_num2);
        mReadNum = headerView.findViewById(R.id.read_num);
        mRecommendDivider = headerView.findViewById(R.id.recommend_divider);
        commentsShortView = headerView.findViewById(com.rallatec.cartoon.mankan.R.id.comment_short_view);
        // The comment block gets the book id and this fragment as its listener, so updateData can
        // reload the comments.
        commentsShortView.setBookId(mBookId);
        commentsShortView.setListener(this);
        OverScrollDecoratorHelper.setUpOverScroll(mRecommendContainer, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Every updateViews call reloads the book info, comments and others-read list.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        // The loading dialog is dismissed for every shelf event, before the checks that may return
        // early.
        dismissLoadingDialog();
        if (mBookInfo == null) {
            return;
        }
        switch (event.code) {
            case ShelfEvent.DELETE_SHELF_BOOK_SUCCESS://删除书籍
                // For delete success, obj is expected to be a list of deleted book ids; the cast
                // is unchecked.
                List<String> list = (List<String>) event.obj;
                if (Utils.isEmptyList(list)) {
                    return;
                }
                for (String bookId : list) {
                    if (mBookId.equals(bookId)) {
                        // Only a deletion that includes this book lowers the count, for example
                        // "12" becomes 11. Empty text counts as 0, and any other text must be a
                        // plain integer for parseInt.
                        int num = TextUtils.isEmpty(mBookInfo.total_collect_num) ? 0 :
                                Integer.parseInt(mBookInfo.total_collect_num);
                        num--;
                        mBookInfo.total_collect_num = num + "";
                        mCollectNum.setText(BookUtils.formatNum("" + num));
                        return;
                    }
                }
                break;
            case ShelfEvent.ADD_TO_SHELF_SUCCESS:
                // Add success raises the shown count and stored total by one, for example "12"
                // becomes 13, without checking which book was added.
                int num = TextUtils.isEmpty(mBookInfo.total_collect_num) ? 0 :
                        Integer.parseInt(mBookInfo.total_collect_num);
                num++;
                mCollectNum.setText(BookUtils.formatNum("" + num));
                mBookInfo.total_collect_num = num + "";
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        switch (event.code) {
            case 1: {
                // Only code 1 is handled. Its obj must be a BookInfo with a reward total, and it
                // is ignored for other books.
                BookInfo bookInfo = (BookInfo) event.obj;
                if (bookInfo == null || TextUtils.isEmpty(bookInfo.total_reward_num)) {
                    return;
                }
                if (!bookInfo.book_id.equals(mBookId)) {
                    return;
                }
                // Fetches fresh book info and then updates the reward count and the activity's
                // copy. The activity is touched only while this fragment is still added, since the
                // reply can arrive later.
                BookUtils.getBookInfo(mBookId, true, new INetCommCallback<BookInfo>() {
                    @Override
                    public void onResponse(BookInfo bookInfo) {
                        if (bookInfo == null) {
                            return;
                        }
                        mRewardNum.setText(BookUtils.formatNum(bookInfo.total_reward_num));
                        if (getActivity() != null && isAdded()) {
                            ((BookDetailActivity) getActivity()).setBookInfo(bookInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                }, lifeCyclerSubject);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is closed, the presenter detached and the EventBus subscription dropped, so
        // callbacks and events stop reaching torn-down views.
        AdUtils.closeCommBanner(mBannerContainer);
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showContent(BaseResult<BookInfo> result) {
        // Empty or failed results are dropped. Any activity that is not a BookDetailActivity is
        // also skipped, because the lines below cast to it.
        if (!BaseResult.isNotNull(result)) {
            return;
        }
        if (getActivity() == null || !(getActivity() instanceof BookDetailActivity)) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        BookInfo data = result.result.data;
        // Stored before the null check, so mBookInfo can become null again here. The activity is
        // always told the refresh is complete.
        mBookInfo = data;
        ((BookDetailActivity) getActivity()).setBookInfo(data);
        ((BookDetailActivity) getActivity()).refreshCompleted();

        if (data != null) {
            mAuthor.setText("作者：" + data.pen_name);
            mAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mBookInfo at click time, so a later reload changes which author opens.
                    AuthorActivity.Companion.actionStart(getActivity(), mBookInfo.pen_name);
                }
            });
            StringBuilder builder = new StringBuilder("");
            builder.append("简介：");
            // A load_status of "0" adds a serializing tag and the update note, giving "简介：[连载中]
            // [每X更新]" for notice X. Any other value adds the finished tag. The intro text then
            // follows on a new line.
            if ("0".equals(data.load_status)) {
                builder.append("[连载中] ");
                builder.append("[每").append(data.notice).append("更新]");
            } else {
                builder.append("[已完结] ");
            }
            builder.append("\n").append(data.intro);
            mIntro.setText(builder.toString());
            mCollectNum.setText(BookUtils.formatNum(data.total_collect_num));
            mRewardNum.setText(BookUtils.formatNum(data.total_reward_num));
            mReadNum.setText(BookUtils.formatNum(data.total_click_num));
        }
    }

    @Override
    public void showError(int status, String msg) {
        if (getActivity() == null || !(getActivity() instanceof BookDetailActivity)) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        ((BookDetailActivity) getActivity()).refreshCompleted();
    }

    @Override
    public void showCommentContent(BaseResult<List<CommentBean>> baseResult) {
        if (getActivity() == null) {
            return;
        }
        List<CommentBean> comments = new ArrayList<>();
        // A null result at any level shows an empty comment block instead of leaving old comments
        // in place.
        if (baseResult != null && baseResult.result != null && baseResult.result.data != null) {
            comments.addAll(baseResult.result.data);
        }
        commentsShortView.setComments(comments);
    }

    @Override
    public void showCommentError(int errorCode, String msg) {
        // On error the comment block is also reset to an empty list.
        ArrayList<CommentBean> comments = new ArrayList<>();
        commentsShortView.setComments(comments);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showRecommendBeautifulContent(BaseResult<RecommendInfo> result) {
    }

    @Override
    public void showRecommendError(int errorCode, String msg) {
        // A failed recommendation request hides the recommend label and its divider.
        DisplayUtils.gone(mRecommendLabel, mRecommendDivider);
    }

    public void refresh() {
        // The three requests are sent independently and each updates its own part of the header
        // when it returns.
        mPresenter.getBookInfo(mBookId);
        getRecommendComments();
        getReadByOthers();
    }
    private void getReadByOthers() {
        mPresenter.getOthersRead(mBookId, new BaseObserver<List<RecommendBookInfo>>() {
            @Override
            public void onResponse(BaseResult<List<RecommendBookInfo>> response, List<RecommendBookInfo> data, Disposable disposable) {
                readByOthersView.setData(data);
            }
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // A null data set is passed on error, so the view handles the failure case itself.
                readByOthersView.setData(null);
            }
        });
    }
    private void getRecommendComments() {
        CommentPageReqParams recommendParams = new CommentPageReqParams();
        // Asks for up to MAX_SHOW_COMMENT_NUM comments of this book sorted by comment_like_num
        // descending, with parent_id "0" and an empty user_id.
        recommendParams.num = MAX_SHOW_COMMENT_NUM;
        recommendParams.book_id = mBookId;
        recommendParams.parent_id = "0";
        recommendParams.order_by = "comment_like_num DESC";
        recommendParams.user_id = "";
        mPresenter.getRecommendComments(recommendParams);
    }

    @Override
    public void updateData() {
        getRecommendComments();
    }
}
