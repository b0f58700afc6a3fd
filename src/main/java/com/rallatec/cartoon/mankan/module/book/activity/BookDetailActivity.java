/*
 * Shows the detail screen for the book whose id arrives in the launching intent. The screen has a
 * collapsing header and a two-tab pager. The header holds a plain and a blurred cover, the title
 * and up to three tag labels; the pager holds a detail fragment and a chapter-list fragment.
 * onCreate reads the id, builds the pager and draws any BookInfo found in the disk cache; later
 * data comes in through setBookInfo, which reposts it on EventBus and redraws the header. Shelf
 * results return as ShelfEvent and reward totals as ConsumeEvent, both handled on the main thread.
 * The app bar offset drives the title fade, which cover bitmap is shown and whether
 * pull-to-refresh works, and onDestroy recycles both bitmaps.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.leakcanary.RefWatcher;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.common.imageloader.GlideBitmapLoadingListener;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.SwipeBackActivity;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.fragment.BookDetailFragment;
import com.rallatec.cartoon.mankan.module.book.fragment.ChapterListFragment;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.ChapterSelectionActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Intent extra key for the book id; actionStart writes it and parseIntent reads it back.
     */
    public static final String EXTRA_BOOK_ID = "book_id";
    @BindView(com.rallatec.cartoon.mankan.R.id.cover)
    ImageView mCover;
    @BindView(R.id.small_cover)
    ImageView mSmallCover;
    @BindView(R.id.cover_page)
    View mCoverPage;
    @BindView(R.id.big_cover)
    ImageView mBigCover;
    @BindView(R.id.title_container)
    View mTitleContainer;
    @BindView(R.id.text)
    TextView mText;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.label_container)
    LinearLayout mLabelContainer;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.indicator)
    SlidingTabLayout mIdStickynavlayoutIndicator;
    @BindView(R.id.id_stickynavlayout_topview)
    FrameLayout mIdStickynavlayoutTopview;
    @BindView(R.id.id_stickynavlayout_viewpager)
    ViewPager mIdStickynavlayoutViewpager;
    @BindView(R.id.btn_read)
    TextView btnRead;
    @BindView(R.id.collect)
    TextView mCollect;
    /**
     * The order is fixed: index 0 is the detail fragment and index 1 the chapter list. It must
     * match the tab titles, because onRefresh looks fragments up by tab index and initByBookInfo
     * reaches for index 1 directly.
     */
    List<Fragment> mFragments = new ArrayList<>();
    /**
     * Set by parseIntent and used as the key for the disk cache, the reading progress, shelf
     * calls, analytics and the event filters below.
     */
    String mBookId;
    /**
     * Latest book data; it stays null until a cache hit or a non-null setBookInfo call.
     */
    private BookInfo mBookInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The status bar window flags are set before the layout is inflated.
        initStatusbar();
        setContentView(R.layout.activity_book_detail_layout);
        ButterKnife.bind(this);
        // The cover view is shown only while night mode is on.
        mCover.setVisibility(SettingManager.getInstance().isNightMode() ? View.VISIBLE : View.GONE);

        // Must run before initData, which uses mBookId as its cache key.
        parseIntent();
        SwipeRefreshHelper.init(mSwipeLayout, this);
        mSwipeLayout.setNestedScrollingEnabled(true);
        // Refresh starts disabled; onOffsetChanged turns it on only while the header is fully
        // expanded.
        mSwipeLayout.setEnabled(false);
        mFragments.add(new BookDetailFragment());
        mFragments.add(new ChapterListFragment());
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(), mFragments);
        mIdStickynavlayoutViewpager.setAdapter(adapter);
        // The tab titles mean "details" and "contents", in the same order as mFragments.
        mIdStickynavlayoutIndicator.setViewPager(mIdStickynavlayoutViewpager, new String[]{"详情", "目录"});
        mAppBarLayout.addOnOffsetChangedListener(this);
        // Each tab selection sends one analytics event: position 0 sends one key and any other
        // position sends the other.
        mIdStickynavlayoutIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.details_400201));
                } else {
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.details_400202));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Draws cached data at once, if there is any, so the header is not blank while fresh data
        // loads.
        initData();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        GlideImageLoader.clearMemory(this);

        // Hands both bitmaps and the big cover view to LeakCanary's watcher, so they are reported
        // if they are still reachable after being released below.
        RefWatcher refWatcher = Xutils.getContext().getRefWathcher();
        if (mBlurBitmap != null) {
            refWatcher.watch(mBlurBitmap);
        }
        if (mBitmap != null) {
            refWatcher.watch(mBitmap);
        }
        refWatcher.watch(mBigCover);

        // Each bitmap is recycled only if it is not already recycled, and its field is nulled so
        // the null checks in onOffsetChanged skip it.
        if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
            mBlurBitmap.recycle();
            mBlurBitmap = null;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        mBigCover.setImageResource(0);
        mBigCover = null;
        Utils.fixInputMethodManagerLeak(this);
    }

    /**
     * A cache miss gives null, and initByBookInfo then only hides the empty layout.
     */
    private void initData() {
        mBookInfo = DiskLruCacheUtils.get(mBookId, BookInfo.class);
        initByBookInfo(mBookInfo);
    }

    /**
     * Hides the empty layout and returns on null. Otherwise it loads the blurred header, the title
     * and the tags, loads the plain cover on the first call only, passes the data to the chapter
     * fragment, and sets the share data and the collect button.
     */
    private void initByBookInfo(BookInfo bookInfo) {
        mEmptyLayout.hide();
        if (bookInfo == null) {
            return;
        }
        // The blur config is rebuilt on every call and kept in a field.
        mBlurConfig = GlideImageLoader.getGaussianBlurConfig(18, 1);
        // The blurred header prefers logo_hb and falls back to logo; with neither set, no blurred
        // image is requested.
        if (bookInfo.logo_hb != null) {
            GlideImageLoader.load(bookInfo.logo_hb, mBigCover, mBlurConfig, new GlideBitmapLoadingListener() {
                @Override
                public void onSuccess(Bitmap resource) {
                    // Keeps the first usable bitmap. A later result is ignored while a
                    // non-recycled one is held, or when the new one is already recycled, so a
                    // second call keeps the first blurred image in mBlurBitmap.
                    if ((mBlurBitmap != null && !mBlurBitmap.isRecycled()) || (resource != null && resource.isRecycled())) {
                        return;
                    }
                    mBlurBitmap = resource;
                }

                @Override
                public void onError() {
                }
            });
        } else {
            if (bookInfo.logo != null) {
                GlideImageLoader.load(bookInfo.logo, mBigCover, mBlurConfig, new GlideBitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        if ((mBlurBitmap != null && !mBlurBitmap.isRecycled()) || (resource != null && resource.isRecycled())) {
                            return;
                        }
                        mBlurBitmap = resource;
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }

        mTitle.setText(bookInfo.book_title);
        mText.setText(bookInfo.book_title);
        // All labels are hidden first, so labels left over from an earlier call don't stay visible
        // when the new tag list is shorter.
        mLabelContainer.setVisibility(Utils.isEmptyList(bookInfo.tag) ? View.GONE : View.VISIBLE);
        for (int i = 0; i < mLabelContainer.getChildCount(); i++) {
            mLabelContainer.getChildAt(i).setVisibility(View.GONE);
        }
        if (!Utils.isEmptyList(bookInfo.tag)) {
            // The tag list is cut down to three in place, so bookInfo.tag itself keeps only the
            // first three; for example, five tags leave tags 0 to 2. Labels are filled only for
            // children that exist in the container.
            if (bookInfo.tag.size() > 3) {
                bookInfo.tag = bookInfo.tag.subList(0, 3);
            }
            for (int i = 0; i < bookInfo.tag.size(); i++) {
                View childAt = mLabelContainer.getChildAt(i);
                if (childAt != null) {
                    childAt.setVisibility(View.VISIBLE);
                }
                SuperTextView label = (SuperTextView) mLabelContainer.getChildAt(i);
                if (label != null) {
                    label.setText(bookInfo.tag.get(i));
                }
            }
        }
        // Config for the plain small cover, also used for the logo_hb big cover.
        GlideImageConfig smallErrorImage = GlideImageLoader.getEmptyConfig();
        // While isFirst is false the plain cover has not been requested yet. It is set true below,
        // so later calls such as setBookInfo never reload the plain cover.
        if (!isFirst) {
            // mBookInfo is the same object as bookInfo for both callers. Without logo_hb, the
            // small cover shows logo and the big cover gets a second blurred load of logo. With
            // logo_hb, the small cover is hidden and the big cover shows logo_hb.
            if (TextUtils.isEmpty(mBookInfo.logo_hb)) {
                GlideImageConfig mediumErrorImage = GlideImageLoader.getGaussianBlurConfig(14, 2);
                mSmallCover.setVisibility(View.VISIBLE);
                GlideImageLoader.load(bookInfo.logo, mSmallCover, smallErrorImage);
                GlideImageLoader.load(bookInfo.logo, mBigCover, mediumErrorImage, new GlideBitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        // Same keep-first rule as for mBlurBitmap; the accepted bitmap is also put
                        // on the big cover at once.
                        if ((mBitmap != null && !mBitmap.isRecycled()) || (resource != null && resource.isRecycled())) {
                            return;
                        }
                        mBitmap = resource;
                        mBigCover.setImageBitmap(mBitmap);

                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                mSmallCover.setVisibility(View.GONE);
                GlideImageLoader.load(bookInfo.logo_hb, mBigCover, smallErrorImage, new GlideBitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        // Same keep-first rule for the logo_hb cover.
                        if ((mBitmap != null && !mBitmap.isRecycled()) || (resource != null && resource.isRecycled())) {
                            return;
                        }
                        mBitmap = resource;
                        mBigCover.setImageBitmap(mBitmap);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
            isFirst = true;
        }
        // The chapter fragment at index 1 gets the data only once it is attached.
        if (mFragments.get(1) != null && mFragments.get(1).isAdded()) {
            ((ChapterListFragment) mFragments.get(1)).setBookInfo(bookInfo);
        }
        // 分享
        mShareBean = mBookInfo.fenxiang;
        // mShareBean is the object held in mBookInfo.fenxiang, so setting the book id and fixed
        // task id here changes the book info's copy as well.
        mShareBean.bookId = mBookId;
        mShareBean.taskId = "2011";

        // Only "1" counts as collected; any other value, null included, shows the uncollected text
        // ("收藏" means collect, "已收藏" means collected).
        if (TextUtils.equals(mBookInfo.is_collection, "1")) {
            mCollect.setText("已收藏");
            mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
        } else {
            mCollect.setText("收藏");
            mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
        }

    }

    private void parseIntent() {
        // An empty or absent extra calls finish().
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        if (TextUtils.isEmpty(mBookId)) {
            finish();
        }
    }

    /**
     * Starts this screen for the given book id.
     */
    public static void actionStart(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    /**
     * A null argument is ignored, so the data already shown stays. Otherwise it stores the data,
     * posts it on EventBus for other subscribers and redraws the header.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if (bookInfo == null) {
            return;
        }
        mBookInfo = bookInfo;
        EventBus.getDefault().post(bookInfo);
        initByBookInfo(bookInfo);
    }

    /**
     * Set true once initByBookInfo has requested the plain cover.
     */
    boolean isFirst;

    /**
     * mBitmap is the plain cover and mBlurBitmap the blurred one; onOffsetChanged swaps between
     * them and onDestroy recycles them.
     */
    Bitmap mBitmap, mBlurBitmap;
    GlideImageConfig mBlurConfig;
    private LoadingDialog mLoadingDialog;
    ShareBean mShareBean;

    @OnClick({R.id.share, R.id.btn_collect, R.id.back, R.id.btn_read, R.id.download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // Sends one analytics event and one page-view count for sharing.
                ShareDialog.show(BookDetailActivity.this, mShareBean);
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.details_400101));
                AdPresenter.pVUVStatics(getString(R.string.details_201000), mBookId);
                break;
            case R.id.download:
                // Download needs a logged-in user and loaded book info; otherwise it opens login
                // or shows a toast that the book info has not loaded yet.
                if (UserUtils.isLogin()) {
                    if (mBookInfo == null) {
                        ToastUtil.showMessage(this, "书籍信息尚未加载成功,请稍后再试");
                        break;
                    }
                    AdPresenter.pVUVStatics(getString(R.string.details_201011), mBookId);
                    ChapterSelectionActivity.Companion.start(BookDetailActivity.this, mBookInfo);
                } else {
                    // 没有登陆的先去登陆
                    LoginActivity.actionStart(this);
                }
                break;
            case R.id.btn_read:
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.details_400303));
                CartoonReaderActivity.actionStart(BookDetailActivity.this, mBookId);
                AdPresenter.pVUVStatics(getString(R.string.details_201012), mBookId);
                break;
            case R.id.btn_collect:
                // The add-or-remove choice comes from SettingManager.isCollected, not from
                // is_collection. The loading dialog shown here is dismissed by handleEvent when a
                // ShelfEvent arrives.
                if (!UserUtils.isLogin()) {
                    // 没有登陆的先去登陆
                    LoginActivity.actionStart(this);
                } else {
                    showLoadingDialog("正在加载中");
                    if (SettingManager.getInstance().isCollected(mBookInfo)) {
                        // 已经添加
                        BookUtils.delFromShelf(mBookId, "1", lifeCyclerSubject);
                    } else {
                        BookUtils.addToShelf(mBookId, "1", lifeCyclerSubject);
                        AdPresenter.pVUVStatics(getString(R.string.details_201010), mBookId);
                    }
                }
                break;
        }
    }

    /**
     * Every ShelfEvent dismisses the loading dialog, whatever its code or book. Code 9 marks the
     * book as collected and code 3 as removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        dismissLoadingDialog();
        switch (event.code) {
            case 9:
                // Only this book's add result changes this page (another detail page of the stack
                // may have added a different book).
                if (event.obj instanceof BookInfo && !mBookId.equals(((BookInfo) event.obj).book_id)) {
                    break;
                }
                // When obj is not a BookInfo, null included, the id check is skipped and the
                // button is marked collected anyway.
                int num = 0;
                if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                    num = Integer.parseInt(mBookInfo.total_collect_num);
                }
                // Greys the button and shows the collected text; the toast ("collected") appears
                // only when sceneMode is "1".
                mCollect.setTextColor(Color.parseColor("#aaaaaa"));
                mCollect.setText("已收藏");
                mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
                if ("1".equals(event.sceneMode)) {
                    ToastUtil.showMessage(BookDetailActivity.this, "收藏成功了哦");
                }
                if (mBookInfo != null) {
                    // Keeps the in-memory flag in step with the button.
                    mBookInfo.is_collection = "1";
                }
                break;

            // Code 3 is the removed-from-shelf result. is_collection is cleared and the button is
            // reset only when this book's id is in the removed list.
            case 3:
                num = 0;
                // The "removed" toast depends only on sceneMode, so it can appear even when this
                // book is not in the list.
                if ("1".equals(event.sceneMode)) {
                    ToastUtil.showMessage(Xutils.getContext(), "取消收藏了哦");
                }
                // obj must be a List of book id strings; the loop stops at the first id that
                // equals this book's.
                List<String> delData = (List<String>) event.obj;
                for (String d : delData) {
                    if (mBookId.equals(d)) {
                        if (mBookInfo != null) {
                            mBookInfo.is_collection = "0";
                            if (!TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                                num = Integer.parseInt(mBookInfo.total_collect_num);
                            }
                        }
                        mCollect.setTextColor(Color.parseColor("#666666"));
                        mCollect.setText("收藏");
                        mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
                        break;
                    }
                }
                break;
        }
    }


    /**
     * 打赏接口
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        // Only code 1 is handled. When the event's book id matches, its reward count is added to
        // the current total. For example, "5" on top of "12" stores "17"; an empty current total
        // stores "5". Only mBookInfo changes, no view.
        if (event.code == 1) {
            BookInfo bookInfo = (BookInfo) event.obj;
            // 累加打赏数
            if (bookInfo != null && !TextUtils.isEmpty(bookInfo.total_reward_num) && bookInfo.book_id.equals(mBookId)) {
                int reward = Integer.parseInt(bookInfo.total_reward_num);
                if (mBookInfo != null && !TextUtils.isEmpty(mBookInfo.total_reward_num)) {
                    reward = reward + Integer.parseInt(mBookInfo.total_reward_num);
                }
                if (mBookInfo != null) {
                    mBookInfo.total_reward_num = reward + "";
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes whichever fragment belongs to the current tab, but only if it is attached.
        int index = mIdStickynavlayoutIndicator.getCurrentTab();
        Fragment fragment = mFragments.get(index);
        if (fragment != null && fragment.isAdded()) {
            if (fragment instanceof BookDetailFragment) {
                ((BookDetailFragment) fragment).refresh();
            } else if (fragment instanceof ChapterListFragment) {
                ((ChapterListFragment) fragment).refresh();
            }
        }
    }

    /**
     * Stops the refresh spinner on the swipe layout.
     */
    public void refreshCompleted() {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeLayout, null);
    }

    /**
     * Every call creates a new dialog and keeps only the latest one; an earlier one still showing
     * is dismissed first.
     */
    public void showLoadingDialog(CharSequence message) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this, message);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // The field keeps the dismissed dialog; the next showLoadingDialog replaces it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Turns on the light status-bar modes through the Eyes helpers. On API 21 and up it also
     * clears the translucent flag, lays content under the status bar and makes the bar
     * transparent. Exceptions from addFlags are swallowed.
     */
    protected void initStatusbar() {
        Eyes.translucentStatusBar(this, false);
        Eyes.MIUISetStatusBarLightMode(this, !false);
        Eyes.FlymeSetStatusBarLightMode(this, !false);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } catch (Exception e) {
            }
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // fraction is 0 when fully expanded and 1 when fully collapsed. For example, offset -150
        // with a scroll range of 300 gives 0.5, which draws the white title at alpha 127.
        float fraction = (float) Math.abs(i) / mAppBarLayout.getTotalScrollRange();
        mText.setTextColor(Color.argb((int) (fraction * 255), 0xff, 0xff, 0xff));
        // The refresh listener is attached and the swipe layout enabled only while the header is
        // fully expanded.
        if (fraction == 0) {// 完全展开
            mSwipeLayout.setEnabled(true);
            mSwipeLayout.setOnRefreshListener(this);
        } else {
            mSwipeLayout.setEnabled(false);
            mSwipeLayout.setOnRefreshListener(null);
        }
        // Above 0.55 the collapsed title and the blurred cover show; at 0.55 or below the plain
        // cover shows and the title is invisible.
        if (fraction > 0.55f) {
            DisplayUtils.visible(mText);
            if (mBlurBitmap != null && !mBlurBitmap.isRecycled()) {
                mBigCover.setImageBitmap(mBlurBitmap);
            }
        } else {
            DisplayUtils.invisible(mText);
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBigCover.setImageBitmap(mBitmap);
            }
        }
        // The small cover is handled only when there is no logo_hb, as in initByBookInfo; it hides
        // once the header is past 0.86 collapsed.
        if (mBookInfo != null && TextUtils.isEmpty(mBookInfo.logo_hb)) {
            if (fraction > 0.86f) {
                mSmallCover.setVisibility(View.GONE);
            } else {
                mSmallCover.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Runs on every resume, so the button picks up progress saved while the reader was open.
        // The text means "continue reading chapter N". Without saved progress the button text is
        // not changed here.
        ReaderPageInfo readerPageInfo = SettingManager.getInstance().getCartoonReadProgress(mBookId);
        if (readerPageInfo != null && !TextUtils.isEmpty(readerPageInfo.chapterIndex)) {
            btnRead.setText("续看" + readerPageInfo.chapterIndex + "话");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the analytics session and page timing opened in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
