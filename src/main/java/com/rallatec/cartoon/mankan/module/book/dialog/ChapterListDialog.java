/*
 * A bottom-anchored dialog that loads a book's chapters page by page through BookListPresenter and
 * shows them in a four-column grid, highlighting the chapter passed in as current. It is the
 * presenter's view: init sets up the shared ChapterListRequstParams and sends the first request,
 * and showContent, showError and dismissLoading receive the outcomes. Refresh, retry, load-more
 * and the ascending/descending buttons all reuse that one params object, so page and px carry over
 * between calls. Tapping a chapter opens the reader and closes the dialog; detaching from the
 * window detaches the presenter and emits BaseActivity.ACTION_DESTORY on lifeCyclerSubject.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// 漫画 分集 对话框
public class ChapterListDialog extends Dialog implements IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>> {
    @BindView(R.id.book_status)
    TextView mBookStatus;
    @BindView(R.id.chapter_count)
    TextView mChapterCount;
    @BindView(R.id.asc)
    TextView mAscTv;
    @BindView(R.id.desc)
    TextView mDescTv;
    @BindView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Filled by showContent and read by position in the item click handler; this is the list
     * handed to ChapterListAdapter in init.
     */
    List<ManhuaChapterBean> mList = new ArrayList<>();
    ChapterListAdapter mAdapter;
    /**
     * Handed to the presenter and to BookUtils.getBookInfo, and emits the destroy action in
     * onDetachedFromWindow.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();
    /**
     * The one request object reused by every fetch: showContent advances page, while refresh,
     * retry and the sort buttons reset it to 1; px is "1" after the asc button and "0" after the
     * desc button.
     */
    ChapterListRequstParams mRequestParams = new ChapterListRequstParams();
    /**
     * Field initializers run in source order, so lifeCyclerSubject must stay declared above this
     * line or the presenter would receive null.
     */
    BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;
    private String mBookId;
    /**
     * Must be non-null, because convert calls equals on it for every bound item.
     */
    String mCurChapterIndex = "";

    /**
     * The context is cast to Activity, so it must be one; init runs here, so the requests start as
     * soon as the dialog is constructed, before show.
     */
    public ChapterListDialog(@NonNull Context context,String  book_id, String curChapterIndex) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mBookId = book_id;
        mCurChapterIndex = curChapterIndex;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_chapterlist_layout);
        // Binding has to follow setContentView so the views exist; every @BindView field is null
        // until this runs.
        ButterKnife.bind(this);
        mLoadingDialog = new LoadingDialog(mActivity
                , "");
        // Stays up until showContent or showError dismisses it, or until the dialog detaches from
        // its window.
        mLoadingDialog.show();
        mPresenter.setChapterListView(this);
        mEmptyLayout.hide();
        mRequestParams.book_id = mBookId;
        // Ascending order, 100 chapters per request; page is not set here, so the first request
        // uses the params' default page.
        mRequestParams.px = "1";
        mRequestParams.num = 100;

        mAdapter = new ChapterListAdapter(getContext(), mList);
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes showContent clear the list before adding the new
                // result.
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
            }
        });
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
            }
        });

        // Four columns; the divider below also passes 4 so its 14dp spacing matches the grid.
        RecyclerViewHelper.initRecyclerViewG(getContext(), mRecylerView, mAdapter, 4);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(getContext(), 14),DisplayUtils.dip2px(getContext(), 14),4));

        mPresenter.getChapterList(mRequestParams);
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Uses the page that showContent already advanced, so each load-more asks for the
                // next page.
                mPresenter.getChapterList(mRequestParams);
            }
        });

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 跳转阅读界面
                CartoonReaderActivity.actionStart(getContext(), mBookId, mList.get(position).sortorder);
                // Updated after the reader starts; the notify reruns convert so the highlight
                // moves, and the dialog then closes.
                mCurChapterIndex = mList.get(position).sortorder;
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });

        // Fetches the book info only to fill the header; the null checks skip the update when no
        // info or no bound view is available, and e.g. count 120 shows 共120话.
        BookUtils.getBookInfo(mBookId, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo bookInfo) {
                if (bookInfo == null){
                    return;
                }
                if (mChapterCount == null){
                    return;
                }
                mChapterCount.setText("共" + bookInfo.count + "话");
                if (mBookStatus == null) return;
                mBookStatus.setText("<查看全集");
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, lifeCyclerSubject);
        mAdapter.setNoMoreDataDesc("");
    }

    /**
     * book_status opens the book detail and closes this dialog; asc and desc switch px, go back to
     * page 1 and refetch, and the button colours change only once showContent receives the result.
     */
    @OnClick({R.id.book_status, R.id.asc, R.id.desc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.book_status:
                BookDetailActivity.actionStart(mActivity, mBookId);
                this.dismiss();
                break;
            case R.id.asc:
                mRequestParams.px = "1";
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
                break;
            case R.id.desc:
                mRequestParams.px = "0";
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
                break;
        }
    }

    @Override
    public void showLoading(String message) {
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout == null) {
            return;
        }
        mEmptyLayout.hide();
    }

    @Override
    public void showContent(BaseResult<List<ManhuaChapterBean>> listBaseResult) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // On a first page, status 3 is shown only when the response is empty and nothing is listed
        // yet; otherwise the list is replaced and the no-more-data flag is cleared so load-more
        // works again.
        if (mRequestParams.page == 1) {
            if (Utils.isEmptyList(listBaseResult.result.data) && mList.size() <= 0) {
                mEmptyLayout.setEmptyStatus(3);
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(listBaseResult.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (mRequestParams.page >= listBaseResult.result.total_page) {
            mAdapter.noMoreData();
        } else {
            // The next page comes from the response's cur_page plus one, not from the local page
            // count.
            mRequestParams.page = ++listBaseResult.result.cur_page;
        }
        mAdapter.notifyDataSetChanged();
        if (mAscTv == null || mDescTv == null) {
            return;
        }
        // Colours the active sort button with the theme colour and greys the other, following px
        // at the time the result arrives.
        if(mRequestParams.px.equals("1"))
        {
            mAscTv.setTextColor(getContext().getResources().getColor(R.color.theme));
            mDescTv.setTextColor(Color.parseColor("#cccccc"));
        }else
        {
            mAscTv.setTextColor(Color.parseColor("#cccccc"));
            mDescTv.setTextColor(getContext().getResources().getColor(R.color.theme));
        }
    }

    @Override
    public void showError(int code, String msg) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(code);
        }
    }

    /**
     * Code -11282 maps to status 3, the same status showContent uses for an empty first page; any
     * other code maps to 2.
     */
    public void showEmptyByCode(int code) {
        int emptyCode = 2;
        if (code == -11282) {
            emptyCode = 3;
        } else {
            emptyCode = 2;
        }
        if (mEmptyLayout != null) mEmptyLayout.setEmptyStatus(emptyCode);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mPresenter.detachView();
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
    }

    /**
     * Renders each chapter's sortorder as its label, drawing it in the theme colour when it equals
     * mCurChapterIndex and in grey otherwise.
     */
    private class ChapterListAdapter extends BaseQuickAdapter<ManhuaChapterBean> {
        public ChapterListAdapter(Context context, List<ManhuaChapterBean> datas) {
            super(context, datas);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ManhuaChapterBean item, int position) {
            SuperTextView stvChapter = (SuperTextView) viewHolder.getView(R.id.chapter);
            if (mCurChapterIndex.equals(item.sortorder)){
                stvChapter.setTextColor(getContext().getResources().getColor(R.color.theme));
                stvChapter.setStrokeColor(getContext().getResources().getColor(R.color.theme));
            }else{
                stvChapter.setTextColor(Color.parseColor("#999999"));
                stvChapter.setStrokeColor(Color.parseColor("#cccccc"));
            }
            stvChapter.setText(item.sortorder);
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_chapterlist_layout;
        }
    }

    /**
     * Returns null when there is no activity or it is finishing; otherwise builds the dialog,
     * which starts its requests in the constructor, and shows it.
     */
    public static ChapterListDialog show(Activity activity,String book_id, String cur_chapter) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ChapterListDialog dlg = new ChapterListDialog(activity, book_id, cur_chapter);
        dlg.show();
        // The attributes are changed after show and written back with setAttributes, making the
        // window full screen width and anchored to the bottom.
        WindowManager.LayoutParams attributes = dlg.getWindow().getAttributes();
        dlg.getWindow().setWindowAnimations(R.style.AnimBottom);
        attributes.width = DisplayUtils.getScreenWidth(activity);
        attributes.gravity = Gravity.BOTTOM;
        dlg.getWindow().setAttributes(attributes);
        return dlg;
    }
}
