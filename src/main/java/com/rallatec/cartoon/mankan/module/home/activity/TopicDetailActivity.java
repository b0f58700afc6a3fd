/*
 * Shows a topic: a header with a cover image and description, then the topic's books in a
 * pull-to-refresh list. BookListPresenter fetches the details by id and calls back showContent or
 * showError through the IGenrialMvpView interface; the same fetch runs on first load, retry,
 * pull-to-refresh and some ShelfEvent codes. mList is the adapter's backing list, so it is
 * refilled in place and the adapter notified. The empty layout's no-data or error state is set
 * only while mList is empty.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.adapter.NewCommonBookAdapter;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题详情页
 */
public class TopicDetailActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {

    /**
     * Intent extra keys written by actionStart and read by parseIntent.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ID = "id";

    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    @BindView(com.rallatec.cartoon.mankan.R.id.recyler_view)
    BetterRecyclerView mRecylerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Built on mList with one header and a spacer footer, so adapter positions are offset by the
     * header count.
     */
    NewCommonBookAdapter mAdapter;

    List<BookInfo> mList = new ArrayList<>();

    /**
     * Created with this page's lifeCyclerSubject and detached in onDestroy.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);

    String mTitle;
    String mId;

    ImageView  mCover;
    TextView mDesc;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.rallatec.cartoon.mankan.R.layout.layout_common_refresh_rv);
        ButterKnife.bind(this);
        parseIntent();
        init();
        // Registered after init, so handleEvent finds the presenter and adapter ready;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void parseIntent() {
        mId = getIntent().getStringExtra(EXTRA_ID);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    protected void init() {
        setTitle(mTitle);
        // The view is attached before the first getTopicDetails call so results have somewhere to
        // go.
        mBookPresenter.setBookListView(this);

        mAdapter = new NewCommonBookAdapter(TopicDetailActivity.this, mList, lifeCyclerSubject);
        View head = LayoutInflater.from(getActivity()).inflate(com.rallatec.cartoon.mankan.R.layout.layout_topic_detail_header_layout, null);
        mCover = (ImageView) head.findViewById(R.id.cover);
        mDesc = (TextView) head.findViewById(com.rallatec.cartoon.mankan.R.id.desc);

        mAdapter.addHeaderView(head);
        // A blank footer whose 11 dp top padding leaves space under the last item.
        View bottom = new View(getActivity());
        bottom.setPadding(0, DisplayUtils.dip2px(getActivity(), 11), 0, 0);
        mAdapter.addFooterView(bottom);


        // Transparent 14 dp dividers act as spacing between rows.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getActivity(), 14))
                .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent))
                .build();

        mRecylerView.addItemDecoration(itemDecoration);
        mBookPresenter.getTopicDetails(mId);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                mBookPresenter.getTopicDetails(mId);

            }
        });


        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mBookPresenter.getTopicDetails(mId);
            }
        });

        initRecyclerView();

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions include the header, so position 1 with one header maps to
                // mList index 0.
                BookDetailActivity.actionStart(TopicDetailActivity.this.getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBookPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent shelfEvent) {
        // Codes 3 and 9 trigger a full refetch; other shelf events are ignored.
        if (shelfEvent.code == 3
                || shelfEvent.code == 9) {
            mBookPresenter.getTopicDetails(mId);
        }
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        // An empty data list shows the no-data state only when nothing is loaded yet, and leaves
        // mList and the header as they were.
        if (Utils.isEmptyList(result.result.data)) {
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
            if (Utils.isEmptyList(mList)) {
                showEmptyByCode(-11282);
            }
        } else {
            // Clearing first means a refresh replaces earlier results instead of appending to
            // them.
            mList.clear();

            GlideImageLoader.load(result.result.img_url, mCover, GlideImageLoader.sBigImageConfig);
            mDesc.setText(result.result.content);
            // The description line is hidden when the topic has no text.
            mDesc.setVisibility(TextUtils.isEmpty(result.result.content) ? View.GONE :  View.VISIBLE);

            mList.addAll(result.result.data);
            BookUtils.addBookListFooter(getActivity(), mAdapter);
            mAdapter.notifyDataSetChanged();
            dismissLoading();

            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        }
    }

    @Override
    public void showError(int errCode, String errMsg) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // Items already shown stay visible after a failed refresh; the error state appears only
        // when nothing is loaded.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errCode);
        }
    }

    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    public void showEmptyByCode(int errorCode) {
        int status;
        // -11282 means the request succeeded without data; anything else is shown as an error
        if (errorCode == -11282) {
            // Status 3 is the no-data view with its message and icon; every other code gets status
            // 2.
            status = 3;
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        } else {
            status = 2;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }

    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(com.rallatec.cartoon.mankan.R.string.empty_no_data_tip);
    }


    protected int getNoDataResId() {
        return com.rallatec.cartoon.mankan.R.mipmap.ic_no_data;
    }

    /**
     * Extras set here are read back by parseIntent before init uses them.
     */
    public static void actionStart(final Context context, final String title, final  String id){
        Intent intent = new Intent(context,TopicDetailActivity.class);
        intent.putExtra(EXTRA_ID,id);
        intent.putExtra(EXTRA_TITLE,title);
        context.startActivity(intent);
    }
}
