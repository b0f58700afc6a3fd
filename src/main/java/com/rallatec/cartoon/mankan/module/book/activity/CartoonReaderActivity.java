/*
 * Shows a comic book as one continuous vertical list, loading one chapter of page images at a time
 * through BookPresenter and joining chapters onto either end of the same RecyclerView as the
 * reader nears the top or bottom. Every chapter response comes back through showContent. A normal
 * response is merged by processListCompleted; a purchase-required response instead adds a single
 * buy page and opens a PurchaseDialog. The fields mCurChapterIndex, mPreChapterIndex,
 * mNextChapterIndex and mReqParams.scroll_direct record which chapter was last asked for and in
 * which direction, so the payment, binding and read-card event handlers can ask for that same
 * chapter again. EventBus subscriptions and a battery receiver are registered in onCreate and
 * released at the end of onDestroy, and reading progress is saved on pause and on back press.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.ScrollSpeedLinearLayoutManger;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.adapter.ReaderAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.LastImageBean;
import com.rallatec.cartoon.mankan.module.book.bean.LastPageInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.dialog.ChapterListDialog;
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog;
import com.rallatec.cartoon.mankan.module.book.dialog.ReaderRecommendDialog;
import com.rallatec.cartoon.mankan.module.book.download.NetStatus;
import com.rallatec.cartoon.mankan.module.book.event.RemindBean;
import com.rallatec.cartoon.mankan.module.book.event.RewardBean;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.book.view.MyRecyclerView;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.home.bean.AdRecommendBean;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.makemoney.manager.TimerManager;
import com.rallatec.cartoon.mankan.module.pay.activity.PurchaseDialog;
import com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UseReadCardEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画阅读界面
 */
public class CartoonReaderActivity extends AppCompatActivity implements MyRecyclerView.IReaderCallback, IGenrialMvpView<BaseResult<List<ChapterItem>>> {
    public static final String TAG = "ReaderActivity";
    /**
     * Intent extras read by parseIntent; the chapter extra is a string and, when present, must
     * hold a decimal number because it goes straight to Integer.parseInt.
     */
    public static final String EXTRA_BOOK_ID = "book_id";
    public static final String EXTRA_CHAPTER_INDEX = "chapter_index";
    /**
     * Shared with every presenter and request helper created in this class; onDestroy pushes
     * BaseActivity.ACTION_DESTORY into it, the only value this class emits on it.
     */
    protected Subject<Integer> lifeCyclerSubject = PublishSubject.create();
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.scroll)
    TextView mScroll;
    @BindView(R.id.cur_chapter)
    TextView mCurChapter;
    @BindView(R.id.cur_progress)
    TextView mCurProgress;

    /**
     * The reader list; besides showing pages it reports taps and end-of-list reach back to this
     * activity through IReaderCallback.
     */
    @BindView(R.id.rv_page)
    MyRecyclerView mRvPage;


    @BindView(R.id.catalogue)
    TextView mCatalogue;
    @BindView(R.id.last)
    TextView mLast;
    @BindView(R.id.next)
    TextView mNext;

    @BindView(R.id.collect)
    ImageView mCollect;
    @BindView(R.id.share)
    ImageView mShare;
    @BindView(R.id.comment)
    ImageView mComment;

    @BindView(R.id.reward)
    TextView mReward;

    @BindView(R.id.bottom_bar)
    LinearLayout mBottomBar;
    @BindView(R.id.top_bar)
    RelativeLayout mTopBar;

    @BindView(R.id.right_bottom_container)
    LinearLayout mRightBottomContainer;
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;

    /**
     * Night-mode overlay, made visible in init only when SettingManager reports night mode.
     */
    @BindView(R.id.cover)
    ImageView mCover;

    /**
     * Loading and error overlay: showLoading puts it in status 1 and showError in status 2 when
     * nothing has loaded yet.
     */
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    /**
     * Battery widgets, fed by Receiver from the battery-changed broadcast.
     */
    @BindView(R.id.progreebar_battery)
    ProgressBar mProgreebarBattery;
    @BindView(R.id.battery_percent)
    TextView mBatteryPercent;
    @BindView(R.id.net_type)
    TextView mNetType;


    /**
     * Empty until parseIntent runs; parseIntent compares it with the new extra so book info is
     * fetched again only when the book id changes.
     */
    private String mBookId = "";

    /**
     * Used only for the delayed hide of the control bars in init; onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();

    private Receiver mReceiver;

    /**
     * One-based number of the chapter now on screen; set from the intent or saved progress, from
     * each successful response, from scroll position in showProgress1 and from the previous/next
     * buttons, and saved as reading progress.
     */
    private int mCurChapterIndex = 1;

    private BookPresenter mPresenter = new BookPresenter(lifeCyclerSubject);

    private BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(lifeCyclerSubject);

    /**
     * Backing list of the ReaderAdapter; once the adapter exists they share this instance, so
     * every add or remove here must be followed by a notify call. Holds page items,
     * between-chapter ad items (adView true, page_count -2) and at most one buy-page item.
     */
    private List<ChapterItem> mList = new ArrayList<ChapterItem>();

    /**
     * Reused for every chapter request; scroll_direct is 0 for the first load, 1 after loadNext
     * and -1 after loadPre, and showContent and the event handlers read it back to tell which
     * chapter the last request aimed at.
     */
    private CartoonChapterReqParams mReqParams = new CartoonChapterReqParams();

    /**
     * Built lazily by the first response that carries pages or a buy page; stays null until then,
     * so callers check it.
     */
    private ReaderAdapter mAdapter;

    /**
     * Chapter the purchase dialog is shown for; set only in the purchase branch of showContent and
     * reused by the scroll listener when it reopens the dialog.
     */
    int mChapterIndex = 1;

    private int mAdPage = 1;
    /**
     * Chapter the reader opened on; the favourite prompt in showProgress1 fires on the last page
     * of the chapter right after it.
     */
    public int chapterFirstIn = 1;
    /**
     * Cleared by showFavBar, so the favourite prompt appears at most once per activity instance.
     */
    public boolean showFav = true;
    public static final int LOGIN_REQ_CODE = 1;

    PersonCenterPresenter personPersenter = new PersonCenterPresenter(lifeCyclerSubject);
    UserBean mUserBean = null;
    /**
     * True only between onResume and onPause; handleShowRewardEvent uses it to open the reward
     * dialog only while this screen is visible.
     */
    private boolean activityShowing = false;

    /**
     * Set when a response has no next_page or loadNext finds the current chapter at or past
     * mChapterCount; the scroll listener then treats the list bottom as the end of the book.
     */
    private boolean noMoreChapter = false;
    /**
     * Needs two idle states at the very bottom: the first only sets this flag, the second opens
     * LastPageInfoActivity.
     */
    private boolean mIsLastPage = false;
    private int mPreChapterIndex;
    private int mNextChapterIndex;
    private BookInfo mBookInfo;
    private ReaderRecommendDialog mReaderRecommendDialog;
    /**
     * Parsed from BookInfo.count and zero until getBookInfo answers; loadNext and
     * processChapterBookInfo compare chapter numbers against it.
     */
    private int mChapterCount;
    private boolean mIsShowController;
    //外部跳转开启阅读记录
    private ReaderPageInfo mReaderPageInfo;
    private ScrollSpeedLinearLayoutManger mManger;
    /**
     * Set in loadPre and loadNext and cleared only when processListCompleted merges a batch in the
     * matching direction.
     */
    private boolean mLoadingPre;
    private boolean mLoadingNext;
    private AdRecommendBean mAdRecommendBean;
    /**
     * True while a buy page sits in the list; it stops onLoadPre and makes the scroll listener
     * reopen the purchase dialog instead of loading the next chapter, and ConsumeEvent code 3
     * clears it.
     */
    private boolean mIsBuyPage;
    private PurchaseDialog mPurchaseDialog;
    private RewardDialog mRewardDialog;

    //章节内容对应id
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> mContentIds = new HashMap<>();

    /**
     * Placeholder item for a chapter that must be bought; processListCompleted removes it when
     * that chapter's real pages arrive.
     */
    ChapterItem mBuyPageItem;

    //手动切换章节
    private boolean mIsMannual;
    /**
     * book_info of the latest successful response; showProgress1 and addAdIfNeed read it without a
     * null check, so the purchase branch puts an empty instance here when it builds the first
     * adapter.
     */
    private ChapterBookInfo mChapterBookInfo;
    private ShareBean mShareBean;

    /**
     * Counts and flags for the between-chapter item and the end-of-book page; filled by
     * getLastPageData and then adjusted locally by the shelf, share, reward and remind events.
     */
    private LastPageInfo lastPageInfo = new LastPageInfo();
    /**
     * Image for the end-of-book footer, fetched once in getLastPageData.
     */
    private LastImageBean mLastImageBean;
    private int mBuyPageIndex = 0;

    @Override
    public void showLoading(String msg) {
        // The message argument is ignored; only the overlay status changes.
        mEmptyLayout.setEmptyStatus(1);

    }

    @Override
    public void dismissLoading() {
        // dismissLoadingDelay runs this 300 ms later from a task that is not cancelled on destroy,
        // hence the null check.
        if (mEmptyLayout == null) return;
        mEmptyLayout.hide();
    }

    @Override
    public void showContent(final BaseResult<List<ChapterItem>> model) {
        // Hides the overlay after a 300 ms delay whatever the outcome, including the early returns
        // below.
        dismissLoadingDelay();
        // A missing result or status drops the response without any feedback.
        if (!BaseResult.isNotNull(model) || model.result.status == null) return;
        switch (model.result.status.code) {
            case 10003:
            case 10006:
                // A purchase-required answer to backward paging is dropped, so paging upward into
                // a paid chapter adds nothing to the list.
                if (mReqParams.scroll_direct == -1) {//scroll_direct -1:代表是后翻页;0：代表第一次进来
                    return;
                }
                // Picks the chapter that was asked for: the current one for a first load, the next
                // one for forward paging. Example: current 5, loadNext asked for 6, so the dialog
                // is for chapter 6.
                mChapterIndex = mCurChapterIndex;
                if (mReqParams.scroll_direct == 1) {
                    mChapterIndex = mNextChapterIndex;
                }
                //加入buypageItem with new page count
                if (!Utils.isEmptyList(model.result.data)) {
                    ChapterItem item = model.result.data.get(0);
                    item.chapter_index = String.valueOf(mChapterIndex);
                    List<ChapterItem> tmp = new ArrayList<>();
                    tmp.add(item);
                    model.result.data = tmp;
                    mBuyPageItem = item;
                }

                // On a first load with nothing shown, the buy page becomes the adapter's only
                // item.
                if (Utils.isEmptyList(mList) && mAdapter == null) {
                    mChapterBookInfo = new ChapterBookInfo();
                    mList = model.result.data;
                    mAdapter = new ReaderAdapter(this, mList, mBookId, mEmptyLayout);
                    initLastPageView();
                    mAdapter.iReaderCallback = this;
                    mRvPage.setAdapter(mAdapter);
                } else {
                    if (mBuyPageItem != null) {
                        // Otherwise the buy page is appended at the end and only that one position
                        // is notified.
                        mList.add(mBuyPageItem);
                        mAdapter.notifyItemInserted(mList.size() - 1);
                    }
                }
                mIsBuyPage = true;
                // Opens at once; the scroll listener shows it again when the reader returns to the
                // bottom.
                mPurchaseDialog = PurchaseDialog.show(this, mBookId, mChapterIndex + "");
                break;
            case 0:
                // Read without a null check further down, so a successful response is expected to
                // carry book_info.
                mChapterBookInfo = model.result.book_info;
                if (mChapterBookInfo != null && mChapterBookInfo.fenxiang != null) {
                    mShareBean = mChapterBookInfo.fenxiang;
                    mShareBean.bookId = mBookId;
                    // The share payload gets this book's id and a fixed task id before it is
                    // handed to the adapter and the share dialog.
                    mShareBean.taskId = "2011";
                    Log.d("reader", "mchapterinfo:" + mChapterBookInfo);
                }


                // cur_page must be numeric; it becomes the current chapter before
                // processChapterBookInfo, which derives the neighbour chapters from it.
                mCurChapterIndex = Integer.parseInt(model.result.book_info.cur_page);
                processChapterBookInfo(model.result.book_info);
                // The server's scroll_direct, not the request's, decides whether the pages are
                // appended or prepended.
                processListCompleted(model.result.data, model.result.book_info.scroll_direct);
                // Runs after processListCompleted because the adapter may only have been created
                // there.
                if (mAdapter != null) {
                    mAdapter.mShareBean = mShareBean;
                }

                AdPresenter.pVUVReaderStatics(mBookId, String.valueOf(mCurChapterIndex));
                // An empty next_page marks the last chapter; the footer is added here if its image
                // has already loaded, otherwise getLastPageData adds it when the image arrives, so
                // either arrival order ends with one footer.
                if (TextUtils.isEmpty(mChapterBookInfo.next_page)) {//最后一页
                    noMoreChapter = true;
                    addFooter();
                } else {
                    noMoreChapter = false;
                }
                break;
            case 10002:

                ToastUtil.showMessage(Xutils.getContext(), "此章节为收费章节,请先登录！");
                // Requests a result so that onActivityResult can close the reader if login is
                // cancelled.
                LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                break;
            case 10000:
                ToastUtil.showMessage(Xutils.getContext(), model.result.status.msg);
                // Shows the server's message and closes the reader.
                finish();
                break;
        }

    }

    private void dismissLoadingDelay() {
        // Posts onto the main thread through the RxAndroid scheduler, so it also works when called
        // from another thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 300, TimeUnit.MILLISECONDS);
    }

    @Override
    public void showError(int errorCode, final String msg) {
        //第一次进入时报错
        if (Utils.isEmptyList(mList) && mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(2);
        }
        ToastUtil.showMessage(Xutils.getContext(), Xutils.getContext().getString(R.string.standard_net_tip));

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because init reads the book id and chapter number it sets;
        // ButterKnife.bind must come before init, which touches the bound views.
        parseIntent();
        setContentView(R.layout.activity_cartoon_reader_layout);
        ButterKnife.bind(this);
        init();
        register();
    }

    /**
     * Battery-changed is a sticky broadcast, so the receiver gets the current level as soon as it
     * is registered.
     */
    private void register() {
        EventBus.getDefault().register(this);

        mReceiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Must pair with register; unregisterReceiver throws if the receiver was never registered.
     */
    private void unregister() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
    }

    /**
     * Picks the book and starting chapter: the chapter extra if given, else the saved progress,
     * else chapter 1. Example: no extra and saved chapterIndex "7" gives chapter 7. It also resets
     * the request to a first load and forgets the recommendation dialog so it can show again for
     * the new book.
     */
    private void parseIntent() {
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        // On first launch mBookId is still empty, so any non-empty id triggers the fetch.
        if (!TextUtils.equals(mBookId, bookId)) {
            getBookInfo(bookId, true);
        }
        mBookId = bookId;
        String extraIndex = getIntent().getStringExtra(EXTRA_CHAPTER_INDEX);

        if (!TextUtils.isEmpty(extraIndex)) {
            mCurChapterIndex = Integer.parseInt(extraIndex);
        } else {
            //加载阅读记录
            mReaderPageInfo = SettingManager.getInstance().getCartoonReadProgress(mBookId);

            if (mReaderPageInfo != null && !TextUtils.isEmpty(mReaderPageInfo.chapterIndex)) {
                mCurChapterIndex = Integer.parseInt(mReaderPageInfo.chapterIndex);
            } else {
                mCurChapterIndex = 1;
            }

        }
        chapterFirstIn = mCurChapterIndex;

        mReqParams.book_id = mBookId;
        // Auto-buy is read per book and read again before each request in getChapterContent.
        mReqParams.auto_pay = BookUtils.getAutoBuy(mBookId);
        mReqParams.scroll_direct = 0;

        mReaderRecommendDialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an existing reader instance is reused for another book or chapter.
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
        Utils.dismissDialog(mRewardDialog, mPurchaseDialog);
        if (SettingManager.getInstance().isCollected(mBookInfo)) {
            mCollect.setImageResource(R.mipmap.ic_collect_pink);
        } else {
            mCollect.setImageResource(R.drawable.reader_collect_bg);
        }

        // Clearing the shared list empties the old adapter too; processListCompleted then finds
        // mList empty and builds a fresh adapter for the new book.
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        mReaderPageInfo = null;
        showLoading(null);
        // Goes through getChapterContent, which returns early if the chapter is already in the
        // list; the list was just cleared, so the request goes out.
        getChapterContent(mCurChapterIndex + "");
    }

    private void getBookInfo(String bookId) {
        getBookInfo(bookId, false);
    }

    /**
     * Stores the BookInfo, takes the chapter count from it and records the reading time; errors
     * are ignored, and the boolean argument is not read in this method.
     */
    private void getBookInfo(String bookId, boolean refresh) {
        BookUtils.getBookInfo(bookId, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo bookInfo) {
                if (bookInfo == null) return;
                mBookInfo = bookInfo;
                if (!TextUtils.isEmpty(bookInfo.count)) {
                    // count must be numeric when present; otherwise mChapterCount keeps its old
                    // value.
                    mChapterCount = Integer.parseInt(bookInfo.count);
                }
                // Can run before the views are bound, which is why setOrientation checks them for
                // null.
                setOrientation();
                BookUtils.updateBookTime(mBookInfo);
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        }, lifeCyclerSubject);
    }


    /**
     * Without a chapter, parseIntent falls back to saved progress or chapter 1.
     */
    public static void actionStart(Context context, String id) {
        actionStart(context, id, null);
    }

    public static void actionStart(Context context, String id, String chapterIndex) {
        Intent intent = new Intent(context, CartoonReaderActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, id);
        // A null chapterIndex is stored as a null extra, which parseIntent treats like an absent
        // one.
        intent.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
        context.startActivity(intent);
    }


    private void init() {
        // FLAG_SECURE blocks screenshots and screen recording of the reader in non-debug builds.
        if (!Utils.isApkInDebug(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        mCover.setVisibility(SettingManager.getInstance().isNightMode() ? View.VISIBLE : View.GONE);
        mReqParams.book_id = mBookId;

        // 初始化网路类型文本
        showNetType();

        Eyes.setStatusBarColor(this, getResources().getColor(R.color.reader_bar_color));

        if (SettingManager.getInstance().isCollected(mBookInfo)) {
            mCollect.setImageResource(R.mipmap.ic_collect_pink);
        }

        // Attaches this activity as the chapter view before the first request so the response
        // reaches showContent.
        mPresenter.setChapterContentView(this);
        if (mReaderPageInfo != null) {
            mCurChapterIndex = Integer.parseInt(mReaderPageInfo.chapterIndex);
        }

        showLoading(null);
        // The request is asynchronous, so the layout manager set a few lines down is in place
        // before the response is merged.
        getChapterContent(mCurChapterIndex + "");

        mRvPage.setReaderCallback(this);

        //延迟隐藏控制栏
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideController();
            }
        }, 340);
        mManger = new ScrollSpeedLinearLayoutManger(this);
        mManger.setOrientation(LinearLayoutManager.VERTICAL);
        mRvPage.setLayoutManager(mManger);

        initScrollListener();

        setOrientation();


        loadAdIfNeed();

        loadUserInfo();

        // Starts the end-of-book image and statistics requests alongside the first chapter
        // request.
        getLastPageData();
    }

    private void loadUserInfo() {
        // A guest only gets a toast; the reader still opens and mUserBean stays null.
        if (!UserUtils.isLogin()) {
            ToastUtil.showMessage(Xutils.getContext(), "请先登录");
            return;
        }
        personPersenter.getUserInfo(UserUtils.getUserId(), new INetCommCallback<UserBean>() {

            @Override
            public void onResponse(UserBean userBean) {
                mUserBean = userBean;
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    private void loadAdIfNeed() {
        // 加载广告
        if (ADConfigs.showAD(String.valueOf(22))) {
            AdUtils.addCommBanner(mBannerContainer, false);
        }
    }


    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // The level extra defaults to 0 when missing.
                int level = intent.getIntExtra("level", 0);

                mProgreebarBattery.setProgress(level);
                int percent = level * 100 / 100;
                mBatteryPercent.setText(percent + "%");
            }
        }
    }

    private void showNetType() {
        // Shows "WIFI", or the network generation with a G suffix when NetUtils returns a positive
        // class, or "unknow". Example: class 4 shows "4G".
        if (NetUtils.isWifiConnected(this)) {
            mNetType.setText("WIFI");
        } else {
            if (NetUtils.getNetWorkClass(this) > 0)
                mNetType.setText(NetUtils.getNetWorkClass(this) + "G");
            else mNetType.setText("unknow");
        }
    }

    /**
     * On idle at the end of the list either the purchase dialog is shown or the next chapter is
     * loaded, and at the end of the book two idle states open the end page; dragging hides the
     * control bars; every change of the last visible position refreshes the chapter and page
     * labels.
     */
    private void initScrollListener() {
        mRvPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at -1 so the first scroll always refreshes the labels.
            int prePosition = -1;
            boolean mIsLeft;
            boolean mIsSlide;
            int mDx;


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisiblePosition = mManger.findLastVisibleItemPosition();
                        Log.d("reader", "last position:" + lastVisiblePosition + "total:" + mManger.getItemCount());
                        Log.d("myreader", "SCROLL_STATE_IDLE");
                        // End of list means the last visible position reaches the last non-footer
                        // item. Example: 21 items with one footer, so position 19 or later counts.
                        if (lastVisiblePosition >= mManger.getItemCount() - 1 - (mAdapter != null ? mAdapter.getFooterViewsCount() : 0)) {
                            if (mIsBuyPage) {
                                // Recreated if it was never built here, then shown again in case
                                // the reader dismissed it earlier.
                                if (mPurchaseDialog == null) {
                                    mPurchaseDialog = PurchaseDialog.show(CartoonReaderActivity.this, mBookId, mChapterIndex + "");
                                }
                                mPurchaseDialog.show();
                            } else {
                                loadNext();
                            }
                        }
                        Log.d("dx", "dx:" + mDx);
                        // canScrollVertically(1) is false only when the list cannot move further
                        // down.
                        if (noMoreChapter && !mRvPage.canScrollVertically(1)) {
                            if (mIsLastPage) {
                                ToastUtil.showMessage(Xutils.getContext(), "后面没有了哦，大大正在赶稿ing");
                                // The end page gets the collected statistics, the share payload
                                // and whether the book is complete.
                                LastPageInfoActivity.actionStart(CartoonReaderActivity.this, mBookId, lastPageInfo, mShareBean, BookUtils.isLoadCompleted(mBookInfo));
                            }
                            mIsLastPage = true;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.d("myreader", "SCROLL_STATE_DRAGGING");
                        if (mIsShowController) hideController();
                        mIsSlide = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.d("myreader", "SCROLL_STATE_SETTLING");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx and the direction are only recorded; the vertical list drives the progress
                // update below.
                mIsLeft = dx < 0;
                mDx = dx;
                int lastVisiblePosition = mManger.findLastVisibleItemPosition();
                if (lastVisiblePosition == prePosition) {
                    return;
                }
                prePosition = lastVisiblePosition;
                //根据当前位置刷新
                showProgress1(prePosition);
            }
        });
    }

    /**
     * Updates the chapter, page and title labels from the item at the given position. A position
     * past mList (a footer) falls back to the item before it. Example: 20 items and position 20
     * show item 19's chapter and key/page_count.
     */
    private void showProgress1(int position) {
        if (Utils.isEmptyList(mList)) return;
        if (position >= mList.size() || position < 0) {
            int pre = position - 1;
            if (pre >= 0) {
                String chapterId = mList.get(pre).chapter_index;
                // Only a purely numeric chapter_index updates the current chapter; the label is
                // set either way.
                if (!TextUtils.isEmpty(chapterId) && TextUtils.isDigitsOnly(chapterId)) {
                    mCurChapterIndex = Integer.parseInt(chapterId);
                }
                mCurChapter.setText("第" + chapterId + "话");
                mCurProgress.setText(mList.get(pre).key + "/" + mList.get(pre).page_count);
            }
            return;
        }
        ChapterItem item = mList.get(position);

        if (item == null) return;

        //插页为倒数第一
        if (item.adView) return;

        // Non-ad items must have a numeric chapter_index here.
        mCurChapterIndex = Integer.parseInt(item.chapter_index);
        boolean isFav = mChapterBookInfo.is_collection == 1;
        // Example: opened at chapter 3, so chapter 4 on page 12 of 12 triggers the prompt,
        // provided it has not shown yet and the book is not already collected.
        boolean isChapter2 = mCurChapterIndex == chapterFirstIn + 1;
        boolean isTheLastPage = false;
        if (isChapter2) isTheLastPage = Integer.valueOf(item.key) == item.page_count;
        Log.w("reader", "favbar " + showFav + isFav+isChapter2+isTheLastPage);
        if (showFav && isChapter2 && isTheLastPage  && mBookInfo!=null && !"1".equals(mBookInfo.is_collection)) {
            //显示第二话的最后一页
            AdPresenter.pVUVStatics(getString(R.string.read_201024));
            showFavBar();
        }

        String title = TextUtils.isEmpty(item.chapter_name) ? ("第" + mCurChapterIndex + "话") : (item.chapter_name);
        mCurChapter.setText("第" + mCurChapterIndex + "话");
        mCurProgress.setText(item.key + "/" + item.page_count);

        mTitle.setText(item.title);
        showNetType();
    }

    /**
     * Shows a bottom dialog with a collect button; the button adds the book to the shelf with
     * scene "0", and the result comes back as a ShelfEvent handled by handleShelfEvent.
     */
    private void showFavBar() {
        // Cleared first so later scroll events on the same page cannot open a second prompt.
        showFav = false;
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_snackbar_fav,mTopBar,false);
        dialog.setContentView(view);

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // Offset in pixels from the bottom edge, since the gravity is BOTTOM.
        wl.y = 240;
        TextView cancel = (TextView) view.findViewById(R.id.btn_collect);

        cancel.setOnClickListener(v -> {
            BookUtils.addToShelf(mBookId, "0", lifeCyclerSubject);
            dialog.dismiss();
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    private void setOrientation() {
        // Guards the getBookInfo callback, which can arrive while views are unbound; the list is
        // fixed to vertical and the scroll button always shows the disabled state.
        if (mScroll == null || mRvPage == null) return;

        mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forbid, 0, 0);
        mScroll.setText("滑动");
        mManger.setOrientation(LinearLayoutManager.VERTICAL);
        mScroll.setSelected(false);
    }

    /**
     * Sends two independent requests. The first caches the end-of-book image and adds the footer
     * if the last chapter is already known; the second copies the statistics into lastPageInfo and
     * pushes them to the adapter and the collect icon.
     */
    private void getLastPageData() {
        mPresenter.getLastImageForBook(mBookId, new BaseObserver<LastImageBean>() {
            @Override
            public void onResponse(BaseResult<LastImageBean> result, LastImageBean bean, Disposable disposable) {
                if (bean == null || TextUtils.isEmpty(bean.img_url)) return;
                mLastImageBean = bean;
                //加载到缓存
                BookUtils.cacheCartoonPage(Xutils.getContext(), mLastImageBean.img_url);

                if (noMoreChapter) {
                    addFooter();
                }
            }
        });

        mPresenter.getLastPageData(mBookId, new BaseObserver<List<RewardBean>>() {
            @Override
            public void onResponse(BaseResult<List<RewardBean>> result, List<RewardBean> lists, Disposable disposable) {
                // Uses the fields on the response wrapper itself; the list payload only fills
                // lists.
                lastPageInfo.book_title = result.result.book_title;
                lastPageInfo.total_chuigeng_num = result.result.total_chuigeng_num;
                lastPageInfo.total_collect_num = result.result.total_collect_num;
                lastPageInfo.total_reward_num = result.result.total_reward_num;
                lastPageInfo.is_collection = result.result.is_collection;
                lastPageInfo.is_cuigeng = result.result.is_cuigeng;
                lastPageInfo.lv = result.result.lv;
                lastPageInfo.share_num = result.result.share_num;
                lastPageInfo.load_status = result.result.load_status;
                lastPageInfo.lists = lists;
                initLastPageView();
            }
        });
    }

    /**
     * Pushes lastPageInfo into the adapter, mirrors is_collection into mBookInfo as a string and
     * sets the collect icon. It is called both when statistics arrive and when the adapter is
     * created, so whichever comes second applies the data.
     */
    private void initLastPageView() {
        if (mAdapter != null) {
            mAdapter.setDateBetweenChapter(lastPageInfo);
        }

        if (mBookInfo != null) {
            mBookInfo.is_collection = String.valueOf(lastPageInfo.is_collection);
        }

        if (mCollect != null) {
            if (lastPageInfo.is_collection == 1) {
                mCollect.setImageResource(R.mipmap.ic_collect_pink);
            } else {
                mCollect.setImageResource(R.drawable.reader_collect_bg);
            }
        }
    }

    /**
     * Returns without a request when the chapter is already in the list, just hiding the overlay;
     * sortorder must be numeric. Otherwise the read count is uploaded and auto-buy is read again,
     * because a binding event may have changed it.
     */
    private void getChapterContent(String sortorder) {
        if (isExistInList(Integer.parseInt(sortorder))) {
            dismissLoading();
            return;
        }

        TimerManager.getInstance().uploadReadCount(mBookId);

        mReqParams.sortorder = sortorder;
        mReqParams.auto_pay = BookUtils.getAutoBuy(mBookId);
        mPresenter.getCartoonChapterContent(mReqParams);
    }


    @OnClick({R.id.catalogue, R.id.last, R.id.next, R.id.collect, R.id.share, R.id.comment, R.id.reward, R.id.scroll, R.id.title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.catalogue:
                ChapterListDialog.show(this, mBookId, String.valueOf(mCurChapterIndex));
                break;
            case R.id.last:
                //上一页
                processPreClick();
                break;
            case R.id.next:
                //下一页
                processNextClick();
                break;
            case R.id.collect:
                //收藏
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500101));
                processCollect();
                AdPresenter.pVUVStatics(getString(R.string.read_201000),mBookId);
                break;
            case R.id.share:
                //分享
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500100));
                AdPresenter.pVUVStatics(getString(R.string.read_201002),mBookId);
                ShareDialog.show(this, mShareBean);
                break;
            case R.id.comment:
                //评论
                processSendComment();
                break;
            case R.id.reward:
                //打赏
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500201));
                AdPresenter.pVUVStatics(getString(R.string.read_201001),mBookId);
                showRewardDlg();
                break;
            case R.id.scroll:
                //滑动方向
                processScrollClick();
                break;
            case R.id.title:
                onBackPressed();
                break;
        }
    }

    /**
     * If the previous chapter is already loaded, jumps to its first item and shifts the three
     * chapter indices; otherwise loads it as a manual switch. Example: current 5 with chapter 4 at
     * positions 0 to 11 scrolls to 0 and leaves pre 3, current 4, next 5. At chapter 1, pre
     * becomes 0, the search is skipped and loadPre shows the first-chapter toast.
     */
    private void processPreClick() {
        mPreChapterIndex = mCurChapterIndex - 1;
        boolean find = false;
        if (mPreChapterIndex != 0) {
            int size = mList.size();
            String tmp = String.valueOf(mPreChapterIndex);
            for (int i = 0; i < size; i++) {
                if (tmp.equals(mList.get(i).chapter_index)) {
                    mManger.scrollToPositionWithOffset(i, 0);
                    mCurChapterIndex = mPreChapterIndex;
                    mPreChapterIndex = mCurChapterIndex - 1;
                    mNextChapterIndex = mCurChapterIndex + 1;
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            //加载pre
            mIsMannual = true;
            loadPre();
        }
    }

    /**
     * Same as processPreClick in the forward direction, but only searches when the next chapter is
     * within chapter_count from the latest response; past that, or with no response yet, it goes
     * to loadNext, which handles the end of the book.
     */
    private void processNextClick() {
        mNextChapterIndex = mCurChapterIndex + 1;
        boolean find = false;
        if(mNextChapterIndex != 0 && mChapterBookInfo!=null && mNextChapterIndex<=mChapterBookInfo.chapter_count )
        {
            int size = mList.size();
            String tmp = String.valueOf(mNextChapterIndex);
            for (int i = 0; i < size; i++) {
                if (tmp.equals(mList.get(i).chapter_index)) {
                    mManger.scrollToPositionWithOffset(i, 0);
                    mCurChapterIndex = mNextChapterIndex;
                    mPreChapterIndex = mCurChapterIndex - 1;
                    mNextChapterIndex = mCurChapterIndex + 1;
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            //加载next
            mIsMannual = true;
            loadNext();
        }


    }

    private void showRewardDlg() {
        // Passes the current total so the dialog can show it.
        mRewardDialog = RewardDialog.show(this, mBookId, lastPageInfo.total_reward_num, false);
    }

    //订阅打赏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowRewardEvent(RewardBean event) {
        // Ignores the event while another screen is in front.
        if (activityShowing) {
            showRewardDlg();
        }
    }

    private void processScrollClick() {
        // Only acts for books BookUtils treats as continuous comics; the list orientation is never
        // changed here, only the label is reset with a toast.
        if (mBookInfo == null || !BookUtils.isContimueCartoon(mBookInfo.type_id)) return;
        mScroll.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_forbid, 0, 0);
        mScroll.setText("滑动");
        ToastUtil.showMessage(Xutils.getContext(), "漫画是条漫哦~不能切换呢");
    }

    private void processSendComment() {
        InputWindowDialog.show(this, new InputWindowDialog.InputPopupCallback() {
            @Override
            public void onPopupCallback(InputWindowDialog popupWindow, final CharSequence text) {
                // A top-level comment on the book (parent id "0"); on success the input is
                // cleared, the popup closed and the book info fetched again.
                CommentReqParams params = new CommentReqParams();
                params.book_id = mBookId;
                params.comment_content = text.toString();
                params.parent_id = "0";
                UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
                    @Override
                    public void onResponse(CommentBackBean commentBackBean) {
                        ToastUtil.showMessage(Xutils.getContext(), "ヾ(^∀^)ﾉ 评论发表成功啦");
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.mInput.setText("");
                            popupWindow.dismiss();
                        }
                        getBookInfo(mBookId);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // For error code 29998 the server's own message is shown, for every other
                        // code a generic failure text.
                        if (errorCode == 29998) {
                            ToastUtil.showMessage(Xutils.getContext(), msg);
                        } else {
                            ToastUtil.showMessage(Xutils.getContext(), getString(R.string.comment_failed));
                        }

                    }
                }, lifeCyclerSubject);
            }
        });
    }

    /**
     * Guests only get a toast. The button stays disabled until handleShelfEvent re-enables it, so
     * a second tap cannot send a request while the first is pending; add or delete is chosen from
     * SettingManager's collected state.
     */
    private void processCollect() {
        if (!UserUtils.isLogin()) {
            ToastUtil.showMessage(Xutils.getContext(), "请先登录");
            return;
        }
        //临时解决快速收藏与取消收藏问题
        mCollect.setEnabled(false);
        if (!SettingManager.getInstance().isCollected(mBookInfo)) {
            //收藏
            BookUtils.addToShelf(mBookId, "0", lifeCyclerSubject);
        } else {
            //取消收藏
            BookUtils.delFromShelf(mBookId, "0", lifeCyclerSubject);
        }
    }

    @Override
    protected void onDestroy() {
        //停止统计计时器
        super.onDestroy();
        // Reads and reports before the teardown below; unregister runs last, so EventBus
        // subscribers are still attached while updateUserInfo posts.
        TimerManager.getInstance().uploadReadTime();
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
        updateUserInfo();
        AdUtils.closeCommBanner(mBannerContainer);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
        GlideImageLoader.clearMemory(this);
        System.gc();

        unregister();
    }

    /**
     * Posts a ConsumeEvent with code 3 on the EventBus.
     */
    private void updateUserInfo() {
        ConsumeEvent event = new ConsumeEvent();
        event.code = 3;
        EventBus.getDefault().post(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent shelfEvent) {
        switch (shelfEvent.code) {
            case 9:
                if (mBookInfo != null) {
                    mBookInfo.is_collection = "1";
                }
                lastPageInfo.total_collect_num++;
                lastPageInfo.is_collection = 1;
                mCollect.setImageResource(R.mipmap.ic_collect_pink);
                if ("0".equals(shelfEvent.sceneMode)) {
                    ToastUtil.showMessage(this, "收藏成功了哦");
                }
                break;
            case 3:
                mCollect.setImageResource(R.drawable.reader_collect_bg);
                if ("0".equals(shelfEvent.sceneMode)) {
                    ToastUtil.showMessage(this, "取消收藏了哦");
                }
                lastPageInfo.total_collect_num--;
                lastPageInfo.is_collection = 0;
                if (mBookInfo != null) {
                    mBookInfo.is_collection = "0";
                }
                break;
            case 11:
                mCollect.setImageResource(R.drawable.reader_collect_bg);
                break;
        }
        mCollect.setEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShareEvent(ShareEvent event) {
        if (event.code == 0) {
            lastPageInfo.share_num++;
            notifyItemBetweenDataChange();
        }

    }

    /**
     * Hands the adapter the new statistics, then rebinds only the between-chapter ad items now on
     * screen; off-screen ones take the new data when they are bound. mAdapter must exist.
     */
    private void notifyItemBetweenDataChange() {
        mAdapter.setDateBetweenChapter(lastPageInfo);
        int prefirst = mManger.findFirstVisibleItemPosition();
        int prelast = mManger.findLastVisibleItemPosition();

        if (prefirst >= 0 && prelast >= 0) {
            // Stops at mList.size() because visible positions can include the footer, which has no
            // list item.
            for (int i = prefirst; i <= prelast && i < mList.size(); i++) {
                ChapterItem chapterItem = mList.get(i);
                if (chapterItem.adView && chapterItem.page_count == -2) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    //无网络，在返回网络时加载广告
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(NetStatus netStatus) {
        // Any status other than no-network reloads the banner.
        if (netStatus.netStatus != NetStatus.NONET) {
            loadAdIfNeed();
        }
    }

    //订阅催更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemindUpdateEvent(RemindBean event) {
        // Only a successful remind counts; the list from the event replaces the stored one.
        if (event.getResult()) {
            lastPageInfo.is_cuigeng = 1;
            lastPageInfo.total_chuigeng_num++;
            lastPageInfo.lists = event.getRemindUpdates();
        }
    }

    //订阅绑定
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        // Code 0 is ignored; any other code turns on auto-buy and asks again for the chapter the
        // last request targeted. Example: scroll_direct 1 with next 7 requests "7". An unexpected
        // scroll_direct leaves the index at 0.
        if (bindEvent.code == 0) return;
        //绑定成功，自动开启自动购买
        SettingManager.getInstance().setAutoBuy(1);
        mReqParams.user_id = UserUtils.getUserId();

        showLoading(null);
        int index = 0;
        if (mReqParams.scroll_direct == 1) {
            index = mNextChapterIndex;
        } else if (mReqParams.scroll_direct == 0) {
            index = mCurChapterIndex;
        } else if (mReqParams.scroll_direct == -1) {
            index = mPreChapterIndex;
        }
        getChapterContent(index + "");

    }

    //订阅支付动作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        // Reloads the current chapter on success; getChapterContent skips it if that chapter
        // already fills two or more list items.
        if (event.isSuccess) {
            showLoading(null);
            getChapterContent(mCurChapterIndex + "");
        }
    }

    //订阅金币与打赏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        // Code 1 adds the spent coins to the reward total and refreshes the visible
        // between-chapter items; code 2 fetches book info and statistics again; code 3 clears the
        // buy page, closes the purchase dialog and asks again for the chapter chosen by the last
        // scroll direction.
        switch (event.code) {
            case 1:
                getBookInfo(mBookId);
                lastPageInfo.total_reward_num += event.consumeCoin;
                notifyItemBetweenDataChange();
                break;
            case 2:
                getBookInfo(mBookId);
                getLastPageData();
                break;
            //购买服务面板消息
            case 3:
                mIsBuyPage = false;
                Utils.dismissDialog(mPurchaseDialog);
                int index = mCurChapterIndex;
                if (mReqParams.scroll_direct == 1) {
                    index = mNextChapterIndex;
                } else if (mReqParams.scroll_direct == 0) {
                    index = mCurChapterIndex;
                } else if (mReqParams.scroll_direct == -1) {
                    index = mPreChapterIndex;
                }
                getChapterContent(index + "");
                break;
        }
    }

    //使用阅读卡
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUseReadCardEvent(UseReadCardEvent event) {
        // Closes the purchase dialog and reloads the current chapter.
        Utils.dismissDialog(mPurchaseDialog);
        showLoading(null);
        getChapterContent(mCurChapterIndex + "");
    }


    private void showController() {
        // Slides both bars from off-screen to their resting place and hides the bottom-right
        // container while they are shown.
        ObjectAnimator.ofFloat(mTopBar, "translationY", -mTopBar.getHeight(), 0).start();
        ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getHeight(), 0).start();
        mIsShowController = true;

        DisplayUtils.gone(mRightBottomContainer);
    }

    private void hideController() {
        // Reverse of showController; the offsets come from the bars' heights at call time.
        ObjectAnimator.ofFloat(mTopBar, "translationY", 0, -mTopBar.getHeight()).start();
        ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, mBottomBar.getHeight()).start();
        mIsShowController = false;

        DisplayUtils.visible(mRightBottomContainer);
    }

    private void addFooter() {
        // Needs both the end image and the adapter, and adds at most one footer, because it is
        // called from both showContent and getLastPageData.
        if (mLastImageBean == null) {
            Log.i("reader", "footer mLastImageBean==null");
            return;
        }
        if (mAdapter == null || mAdapter.getFooterView() != null) {
            Log.i("reader", "footer!=null");
            return;
        }
        Log.i("reader", "add footer");
        View view = LayoutInflater.from(CartoonReaderActivity.this).inflate(R.layout.layout_last_image, null, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.last_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastImageBean == null) {
                    return;
                }

                // A missing type_id is treated as 1; a present one must be numeric. Type 1 goes
                // through UrlRouter, type 2 opens the web page activity, and any other value does
                // nothing.
                int typeId = mLastImageBean != null && !TextUtils.isEmpty(mLastImageBean.type_id) ? Integer.valueOf(mLastImageBean.type_id) : 1;
                switch (typeId) {
                    case 1:   //1 外链接
                        UrlRouter.from(CartoonReaderActivity.this).jump(mLastImageBean.url);
                        break;
                    case 2:     //2 外H5
                        CommonH5Activity.actionStart(CartoonReaderActivity.this, mLastImageBean.url, mLastImageBean.book_title);
                        break;
                }
            }
        });

        GlideImageLoader.load(mLastImageBean.img_url, imageView);
        mAdapter.addFooterView(view);
    }

    /**
     * Merges a chapter's pages into the list. An empty list returns before anything changes,
     * including the loading flags. The first batch builds the adapter; later batches are appended
     * for direction 1 or prepended for direction -1.
     */
    private void processListCompleted(List<ChapterItem> list, int scrollType) {
        if (Utils.isEmptyList(list)) {
            return;
        }
        int size = 0;
        if (!Utils.isEmptyList(list)) {
            size = list.size();
        }
        // size was taken before the ad item is appended, so the page labels count only real pages.
        addAdIfNeed(list);

        // Example: a 12-page chapter shows "1/12".
        mCurProgress.setText("1/" + size);

        if (Utils.isEmptyList(mList)) {
            mList = list;
            mAdapter = new ReaderAdapter(this, list, mBookId, mEmptyLayout);
            initLastPageView();
            mAdapter.iReaderCallback = this;
            mRvPage.setAdapter(mAdapter);

        } else {
            // A buy page being replaced means the paid chapter arrived, so the batch is treated as
            // a manual forward load: appended, then scrolled to.
            if (mBuyPageItem != null) {
                scrollType = 1;
                mIsMannual = true;
                mList.remove(mBuyPageItem);
                mBuyPageItem = null;
            }
            if (scrollType == 1) {
                mLoadingNext = false;

                // Taken before addAll, so it is where the first new item lands.
                int temp = mAdapter.getItemCount();
                mList.addAll(list);
                if (mIsMannual) {
                    mAdapter.notifyDataSetChanged();
                    // Puts the first page of the new chapter at the top of the screen.
                    mManger.scrollToPositionWithOffset(temp, 0);
                    mIsMannual = false;
                } else {
                    mAdapter.notifyItemRangeInserted(temp, list.size());
                }

            } else if (scrollType == -1) {
                mLoadingPre = false;
                // Inserting from the last item to the first at index 0 keeps the batch's order.
                // Example: batch a, b, c goes in as c, then b, then a, leaving a, b, c in front of
                // the old items.
                for (int i = list.size() - 1; i >= 0; i--) {
                    mList.add(0, list.get(i));
                }
                if (mIsMannual) {
                    mAdapter.notifyDataSetChanged();
                    mManger.scrollToPositionWithOffset(0, 0);
                    mIsMannual = false;
                } else {
                    // A quiet prepend means the reader is scrolling up into the chapter from its
                    // end, so the label shows its last page.
                    mCurProgress.setText(size + "/" + size);
                    mAdapter.notifyItemRangeInserted(0, list.size());
                }

            }
        }

    }

    /**
     * Appends one ad item after the pages unless this is the last chapter, so it sits between
     * chapters; page_count -2 is what notifyItemBetweenDataChange looks for. Requires
     * mChapterBookInfo to be set, which showContent does first.
     */
    private void addAdIfNeed(List<ChapterItem> list) {
        if (TextUtils.isEmpty(mChapterBookInfo.next_page)) {
            return;
        }
        ChapterItem adItem = new ChapterItem();
        adItem.adView = true;
        adItem.page_count = -2;
        list.add(adItem);
    }

    private void loadPre() {
        //第一话漫画阅读
        if (mCurChapterIndex <= 1) {
            ToastUtil.showMessage(Xutils.getContext(), "前面没有了哦,这是第一话");
            return;
        }
        // Recorded so showContent and the event handlers know this request pages backward.
        mReqParams.scroll_direct = -1;


        if (!mLoadingPre) {
            mLoadingPre = true;
        }
        // Keeps pre below current. Example: current 5 and pre 5 gives pre 4.
        if (mCurChapterIndex >= mPreChapterIndex) {
            mPreChapterIndex = mCurChapterIndex - 1;
        }
        saveReadChapter();
        getChapterContent(String.valueOf(mPreChapterIndex));
    }

    private void loadNext() {
        // Only applies once something is loaded; a first load with no chapter count yet is not
        // stopped here.
        if (mCurChapterIndex >= mChapterCount && !Utils.isEmptyList(mList)) {
            noMoreChapter = true;
            // past the last chapter the reader recommends another book, once per opening
            if (mReaderRecommendDialog == null) getAdRecommendInfos();
            return;
        }
        mReqParams.scroll_direct = 1;

        if (!mLoadingNext) {
            mLoadingNext = true;
        }

        // Keeps next above current. Example: current 6 and next 6 gives next 7.
        if (mCurChapterIndex >= mNextChapterIndex) {
            mNextChapterIndex = mCurChapterIndex + 1;
        }
        saveReadChapter();
        getChapterContent(String.valueOf(mNextChapterIndex));

    }

    //上一话记录模拟
    private void saveReadChapter() {
        ReaderPageInfo pageInfo = SettingManager.getInstance().getCartoonReadProgress(mBookId);
        String id = "";
        id = pageInfo != null ? pageInfo.chapterIndex : "";
        DiskLruCacheUtils.put(UserUtils.getUserId() + "_" + mBookId + "_" + id + "_" + "READ", "READ", false);
    }


    /**
     * Skipped once the activity is finishing. Otherwise it sets the title and chapter label,
     * prefetches the neighbouring chapters that lie within 1 and mChapterCount, reports the
     * chapter as read and records its content id.
     */
    private void processChapterBookInfo(ChapterBookInfo chapterBookInfo) {
        if (isFinishing()) return;

        mTitle.setText(chapterBookInfo.title);
        mCurChapter.setText("第" + chapterBookInfo.cur_page + "话");

        if (mCurChapterIndex > 1) {
            mPreChapterIndex = mCurChapterIndex - 1;
            BookUtils.cacheCartoonChapterList(mBookId, String.valueOf(mPreChapterIndex), mPresenter);
        }

        // With mChapterCount still 0 before book info arrives, no next chapter is prefetched.
        if (mCurChapterIndex < mChapterCount) {
            mNextChapterIndex = mCurChapterIndex + 1;
            BookUtils.cacheCartoonChapterList(mBookId, String.valueOf(mNextChapterIndex), mPresenter);
        }

        BookUtils.notifyServerReaded(mBookId, chapterBookInfo.content_id, null);

        mContentIds.put(mCurChapterIndex, chapterBookInfo.content_id);
    }


    @Override
    public void onCenter() {
        if (mIsShowController) {
            hideController();
        } else {
            showController();
        }
    }

    @Override
    public void onLoadPre() {
        Log.d("reader", "loadpre");
        if (mIsBuyPage) return;
        if (mPreChapterIndex >= mCurChapterIndex) {
            mPreChapterIndex = mCurChapterIndex - 1;
        }
        if (isExistInList(mPreChapterIndex)) {
            return;
        }
        loadPre();
    }

    /**
     * True only when at least two non-ad items carry the chapter number; ad items are skipped and
     * every other item needs a non-null chapter_index. Example: a chapter loaded with 12 pages
     * returns true at the second match, while a lone buy page counts once and returns false, so
     * that chapter is still requested.
     */
    private boolean isExistInList(int sortor) {
        int count = 0;
        int len = mList.size();
        String tmp = String.valueOf(sortor);
        for (int i = 0; i < len; i++) {
            ChapterItem item = mList.get(i);
            if (item.adView) continue;
            if (item.chapter_index.equals(tmp)) {
                count++;
            }
            if (count > 1) return true;
        }
        return false;
    }

    @Override
    public void onLoadNext() {
        Log.d("reader", "loadnext");
        if (mNextChapterIndex < mCurChapterIndex) {
            mNextChapterIndex = mCurChapterIndex + 1;
        }

        if (isExistInList(mNextChapterIndex)) {
            return;
        }
        loadNext();
    }

    @Override
    public void onCalculatePos(int position) {
        Log.d("reader", "onCalculatePos pos:" + position);
        showProgress1(position);
    }

    @Override
    public void onBackPressed() {
        // Progress is saved before the activity finishes.
        refreshBookInfo();
        super.onBackPressed();
    }

    private void refreshBookInfo() {
        // Does nothing until pages and book info exist. It then saves the current chapter at page
        // 0, stores the book as recently read and posts ShelfEvent 13 carrying the book.
        if (Utils.isEmptyList(mList) || mBookInfo == null) return;
        ShelfEvent event = new ShelfEvent(13);
        event.obj = mBookInfo;

        SettingManager.getInstance().saveCartoonReadProgress(mBookId, mCurChapterIndex + "", 0);
        SettingManager.getInstance().saveRecentBookChapterInfo(mBookInfo);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes memory pressure on to Glide; onLowMemory clears Glide's memory cache outright.
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closes the reader when the login started from a paid-chapter response is cancelled.
        if (requestCode == LOGIN_REQ_CODE && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer counts reading time only while this screen is in front; activityShowing
        // mirrors that for the reward event.
        TimerManager.getInstance().setIsReading(true);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        activityShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        TimerManager.getInstance().setIsReading(false);
        // Saves the chapter at page 0 and reports the current chapter's content id, which is null
        // if that chapter has no recorded id.
        SettingManager.getInstance().saveCartoonReadProgress(mBookId, mCurChapterIndex + "", 0);
        BookUtils.notifyServerReaded(mBookId, mContentIds.get(mCurChapterIndex), null);

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        activityShowing = false;
    }

    /**
     * Fetches recommendation ads of type 3 for the page AdUtils keeps. An empty page other than 1
     * resets the paging and asks again; an empty first page gives up. Otherwise the first bean is
     * shown in a dialog, and storing that dialog stops loadNext from asking again until
     * parseIntent resets it.
     */
    public void getAdRecommendInfos() {
        if (isFinishing()) {
            return;
        }
        mAdPage = AdUtils.getAdPageByType(3);
        mPresenter.getAdInfosByType(3, mAdPage, new INetCommCallback<List<AdRecommendBean>>() {
            @Override
            public void onResponse(List<AdRecommendBean> adRecommendBeans) {
                if (Utils.isEmptyList(adRecommendBeans)) {
                    if (mAdPage != 1) {
                        AdUtils.resetAdPage(3);
                        getAdRecommendInfos();
                    }
                    return;
                }
                mAdRecommendBean = adRecommendBeans.get(0);
                mReaderRecommendDialog = ReaderRecommendDialog.Companion.show(CartoonReaderActivity.this, adRecommendBeans.get(0));
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });


    }

}
