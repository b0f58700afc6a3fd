/*
 * Shows the user's downloaded comics with one row per book, built by merging the presenter's
 * per-chapter download records, under a header that shows used and available storage.
 * mPresenter.getDownloadList is called on resume, after deletes, bind events, successful batch
 * actions and some chapter progress events received through EventBus. Its answer comes back
 * through showContent, which groups chapters by book and derives each book's overall status. Edit
 * mode is driven by the parent ShelfFragment through the IShelfDelListener methods, and the
 * checked state is reported back to it. The EventBus registration in onCreate is paired with the
 * unregister in onDestroy.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDownloadActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.download.BatchActionResult;
import com.rallatec.cartoon.mankan.module.book.download.DeleteResult;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBean;
import com.rallatec.cartoon.mankan.module.book.download.DownloadBookService;
import com.rallatec.cartoon.mankan.module.book.presenter.DownloadPresenter;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaDownloadAdapter;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadFragment extends BaseListFragment<DownloadBean> implements IShelfDelListener, OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    public static final String TAG = "HistoryFragment";
    TextView header;
    DownloadPresenter mPresenter = new DownloadPresenter(lifeCyclerSubject);
    /**
     * Both this flag and visibleLifeCycler must be true for bindUpdate to reload; this one is
     * public and is not assigned in this class.
     */
    public boolean currentTab = false;
    /**
     * Set to true in onResume and to false in onPause.
     */
    public boolean visibleLifeCycler = false;
    /**
     * Placeholder until loadCacheSize finishes; it is formatted into the header together with
     * usedStr.
     */
    private String totalSpace = "0GB";
    private String usedStr = "0MB";
    /**
     * Holds the raw per-chapter records from the last non-empty result; it is cleared and refilled
     * on each load.
     */
    ArrayList<DownloadBean> originList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before EventBus registration, so events that trigger a presenter
        // call find a view to report to.
        mPresenter.setHistoryView(this);
        EventBus.getDefault().register(this);
        DownloadBookService.actionStart(getActivity());
        // Runs before the fragment's views exist, so header may still be null when the task
        // finishes; totalSpace is then stored and only shown at the next showContent.
        loadCacheSize();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        getContentAysnc(mRequestParams);
        // The plain retry listener is removed, so only the icon retry below reacts to taps on the
        // empty layout.
        mEmptyLayout.setRetryListener(null);
        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // 无数据状态下点击图标跳转到主页
                if (mEmptyLayout.getStatus() == 3) {
                    AppMainActivity.actionStart(getActivity(), 1, 1);
                }
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        // Adds 15dp of horizontal padding, converted to pixels, with none at the top or bottom.
        int padding = DisplayUtils.dip2px(mContext, 15);
        mRecylerView.setPadding(padding, 0, padding, 0);
        super.initRecyclerView();
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new ManhuaDownloadAdapter(getActivity(), mList);
        // The header is inflated with mEmptyLayout only for layout params and is not attached to
        // it; as the adapter's header it takes position 0, which is why click positions subtract
        // getHeaderViewsCount.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_download_header, mEmptyLayout, false);
        mAdapter.addHeaderView(view);
        header = view.findViewById(R.id.header);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }


    private void loadCacheSize() {
        // Reading available storage runs on the thread pool; the text update is posted back to the
        // header's thread, and any exception is only printed.
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = FileUtils.getCacheDir(getActivity());
                    totalSpace = FileUtils.getAvailableSize(getActivity(), file);
                    final TextView headerView = header;
                    if (headerView != null) {
                        headerView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Formatted on the main thread, so a usedStr set by showContent
                                // in the meantime is not overwritten with an older value.
                                headerView.setText(String.format(headerView.getContext().getString(R.string.space_text), usedStr, totalSpace));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void getContentAysnc(PageRequestParams pageRequestParams) {
        Log.i("test", "getDownloadList  getContentAysnc");
        mPresenter.getDownloadList();
    }

    @Override
    public void notifyDelEvent(int categoryId, boolean isDelAction, boolean enable) {
        ((ManhuaDownloadAdapter) mAdapter).setEditable(isDelAction, enable);
        // Pull-to-refresh is disabled while editing so a reload cannot replace the rows being
        // selected.
        mSwipeRefresh.setEnabled(!isDelAction);
        notifyShelfFragment();
    }

    @Override
    public void delAction(int categoryId, boolean isDelAction) {
        // Collects the ids of checked rows. With none checked, no dialog is shown and nothing is
        // deleted; otherwise the DeleteResult handler below dismisses the dialog and reloads.
        ArrayList<String> bookList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            DownloadBean bean = mList.get(i);
            if (bean.isChecked()) {
                bookList.add(bean.book_id);
            }
        }
        if (!bookList.isEmpty()) {
            showLoadingDialog("正在删除");
            mPresenter.deleteBook(bookList);
        }
    }

    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }

    @Override
    public void refresh() {
        // Before provideAdapter has run this is a no-op.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        dismissLoadingDialog();
    }

    @Override
    public boolean isCanDelete() {
        // Deleting is allowed only when rows exist and the fragment is attached.
        return !Utils.isEmptyList(mList) && isAddedToActivity();
    }

    @Override
    protected int getNoDataResId() {
        return R.mipmap.ic_shelf_no_data;
    }

    @Override
    protected CharSequence getNoDataMsg() {
        return "书架空空如也,点击图片就可以看漫画哦。";
    }

    @Override
    public void onItemClick(View view, int position) {
        if (((ManhuaDownloadAdapter) mAdapter).isEditable()) {
            // Toggles the clicked row's check and tells the parent, so its bottom bar reflects the
            // new selection.
            mList.get(position - mAdapter.getHeaderViewsCount()).setChecked(!mList.get(position - mAdapter.getHeaderViewsCount()).isChecked());
            mAdapter.notifyDataSetChanged();
            notifyShelfFragment();
        } else {
            DownloadBean bean = mList.get(position - mAdapter.getHeaderViewsCount());
            if (bean == null) {
                return;
            }
            // Prefers the cached BookInfo for this id; otherwise a minimal one is built from the
            // row, with count "0".
            BookInfo bookInfo = DiskLruCacheUtils.get(bean.book_id, BookInfo.class);
            if (bookInfo == null) {
                bookInfo = new BookInfo();
                bookInfo.book_id = bean.book_id;
                bookInfo.book_title = bean.book_title;
                bookInfo.count = "0";
            }
            BookDownloadActivity.Companion.start(mContext, bookInfo);
        }
    }

    private void notifyShelfFragment() {
        // Does nothing unless the parent is an attached ShelfFragment.
        if (getParentFragment() == null || !getParentFragment().isAdded()) {
            return;
        }
        if (getParentFragment() instanceof ShelfFragment) {
            ((ShelfFragment) getParentFragment()).modifyBottomBar2(mList);
        }

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (((ManhuaDownloadAdapter) mAdapter).isEditable()) {
            return false;
        }
        // A long press outside edit mode asks the parent ShelfFragment to enter edit mode and
        // returns true to consume the event.
        if (!(getParentFragment() instanceof ShelfFragment) || getParentFragment() == null || !getParentFragment().isAdded()) {
            return false;
        }
        ((ShelfFragment) getParentFragment()).processEditableEvent();
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // The user id is cleared even when the fragment is detached, so later requests are made
        // without it.
        mRequestParams.user_id = "";
        //已经销毁则就不处理了
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (mAdapter != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            showError(-11282, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindingDownload(DeleteResult result) {
        dismissLoading();
        Log.i("test", "getDownloadList DeleteResult");
        // Each completed delete reloads the list from the presenter.
        mPresenter.getDownloadList();
    }

    /**
     * code 不为 0 时，按当前用户重新加载下载列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // A code of 0 is ignored; any other code resets paging to page 1 and reloads for the
        // current user id.
        if (event.code == 0) {
            return;
        }
        mRequestParams.page = 1;
        mRequestParams.user_id = UserUtils.getUserId();
        Log.i("test", "getDownloadList BindEvent");
        mPresenter.getDownloadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindUpdate(DownloadBean bean) {
        //只在可见且为当前页时，状态为 1 或 3 的第一章才刷新列表
        if (!visibleLifeCycler || !currentTab) {
            return;
        }
        // Status 3 falls through into case 1. For example, a status 3 event with downloaded_num 2
        // only refreshes the storage size, while downloaded_num 1 also reloads the list.
        switch (bean.download_status) {
            case 3:
                loadCacheSize();
                //继续执行下面的刷新判断
            case 1:
                if (bean.downloaded_num == 1) {
                    Log.i("test", "getDownloadList getDownloadList" + bean.sort_order + " " + bean.download_status);
                    mPresenter.getDownloadList();
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindBatchActionResult(BatchActionResult result) {
        // A batch in which nothing succeeded does not reload.
        if (result.successCount > 0) {
            Log.i("test", "getDownloadList BatchActionResult");
            mPresenter.getDownloadList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        visibleLifeCycler = true;
        MobclickAgent.onPageStart(getClass().getSimpleName());
        Log.i("test", "getDownloadList onResume");
        // Reloads on every resume, so changes made in other screens show up when returning.
        mPresenter.getDownloadList();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleLifeCycler = false;
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void showContent(BaseResult<List<DownloadBean>> result) {
        dismissLoading();
        // An empty result is passed to the base class unchanged, and the header text is left as it
        // was.
        if (result.result.data.isEmpty()) {
            super.showContent(result);
        } else {
            ArrayList<DownloadBean> albumBeans = new ArrayList<>();
            originList.clear();
            originList.addAll(result.result.data);
            DownloadBean cartoon = null;
            int wait = 0;
            int downloadIng = 0;
            int downloan = 0;
            int failed = 0;
            long total = 0;
            //按书合并章节，统计各状态的章节数
            for (DownloadBean bean : originList) {
                // total sums chapterSize over every finished chapter of every book, and is
                // multiplied by 1024 before being formatted as usedStr.
                if (bean.download_status == 3) {
                    total += bean.chapterSize;
                }
                // For a later chapter of the same book, a missing cover or title is filled in from
                // it and its size is added to the book's row.
                if (cartoon != null && TextUtils.equals(bean.book_id, cartoon.book_id)) {
                    if (TextUtils.isEmpty(cartoon.book_cover)) {
                        if (!TextUtils.isEmpty(bean.book_cover)) {
                            cartoon.book_cover = bean.book_cover;
                        }
                    }
                    if (TextUtils.isEmpty(cartoon.book_title)) {
                        if (!TextUtils.isEmpty(bean.book_title)) {
                            cartoon.book_title = bean.book_title;
                        }
                    }
                    cartoon.chapterSize += bean.chapterSize;
                } else {
                    // On reaching a new book, the previous book's status is fixed from its
                    // counters, then the counters reset and a clone of this first chapter becomes
                    // the new row, with net_status -1.
                    if (cartoon != null) {
                        cartoon.download_status = getStatus(wait, failed, downloadIng, downloan, cartoon.chapterCount);
                    }
                    wait = downloadIng = downloan = failed = 0;
                    cartoon = bean.clone();
                    cartoon.net_status = -1;
                    albumBeans.add(cartoon);
                }
                if (bean.download_status == 3) {
                    cartoon.downloadCount++;
                }
                cartoon.chapterCount++;
                // net_status is taken only from failed chapters with net status 0 or 1, and the
                // last such chapter wins.
                if (bean.download_status == 2 && (bean.net_status == 1 || bean.net_status == 0)) {
                    cartoon.net_status = bean.net_status;
                }

                switch (bean.download_status) {
                    case 0:
                        wait++;
                        break;
                    case 1:
                        downloadIng++;
                        break;
                    case 2:
                        failed++;
                        break;
                    case 3:
                        downloan++;
                        break;
                }
            }
            // The last book is never followed by a new book id, so its status is set here; cartoon
            // is non-null because the data is non-empty.
            cartoon.download_status = getStatus(wait, failed, downloadIng, downloan, cartoon.chapterCount);
            result.result.data = albumBeans;
            super.showContent(result);
            usedStr = FileUtils.getFormatSize(total * 1024);
            // header is non-null here because provideAdapter set it when the list was built.
            header.setText(String.format(getContext().getString(R.string.space_text), usedStr, totalSpace));
        }
    }

    //根据各状态的章节数得出整本书的下载状态
    private int getStatus(int wait, int failed, int downloadIng, int downloan, int count) {
        // Downloading takes priority over waiting, then failed, then all done. For example, wait
        // 2, failed 1, downloading 0, done 4 and count 7 gives 0, and wait 0, failed 0,
        // downloading 0, done 3 and count 5 gives 1.
        if (downloadIng > 0) {
            return 1;
        }
        if (wait > 0) {
            return 0;
        }
        if (failed > 0) {
            return 2;
        }
        if (downloan == count) {
            return 3;
        } else {
            return 1;
        }
    }

}
