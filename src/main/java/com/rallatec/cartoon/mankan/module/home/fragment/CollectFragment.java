/*
 * A fragment that shows the user's collected books in a three-column grid. Above the grid sit a
 * header for recommended and free books and an empty-state layout. updateViews and swipe refresh
 * start three presenter requests, whose results come back through the ShelfView callbacks that
 * fill mList, the list the adapter and grid divider share. A native ad is placed either in
 * mAdContainer when the shelf is empty, or inside mList as a BookInfo whose adView is set. Edit,
 * delete and add flows arrive from the parent ShelfFragment and from EventBus events. EventBus
 * registration runs from onActivityCreated to onDestroyView. After each load, the count of updated
 * books is pushed to the launcher badge.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.ad.BaseAdListener;
import com.rallatec.cartoon.mankan.module.badge.BadgeNumberManager;
import com.rallatec.cartoon.mankan.module.badge.BadgeNumberManagerXiaoMi;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfView;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaShelfAdapter;
import com.rallatec.cartoon.mankan.module.home.utils.MyGridDivider;
import com.rallatec.cartoon.mankan.module.home.view.CollectHeaderLayout;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.signin.dialog.DelCollectBookDialog;
import com.rallatec.cartoon.mankan.module.signin.event.DelCollectEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class CollectFragment extends BaseFragment implements IShelfDelListener
, ShelfView
, OnRecyclerViewItemClickListener
, OnRecyclerViewItemLongClickListener
{

    /**
     * Column count used by the grid helper and the divider. The span lookup in showAdLayout
     * hard-codes 3 for full-width rows, so it must change with this value.
     */
    public static final int MAX_COLUMN = 3;
    private static final String TAG = "CollectFragment";
    /**
     * Holds the ad view taken out of the list when a long press enters edit mode, so that
     * processDelBooks can put it back after a delete.
     */
    public View mAdView;
    @BindView(R.id.ad_container)
    FrameLayout mAdContainer;
    @BindView(R.id.recyler_view)
    public RecyclerView mRecylerView;
    @BindView(com.rallatec.cartoon.mankan.R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefresh;
    @BindView(com.rallatec.cartoon.mankan.R.id.empty_layout)
    EmptyLayout mEmptyLayout;

    /**
     * Shared by reference with the adapter and MyGridDivider, so it is only mutated in place and
     * each change must be followed by notifyDataSetChanged. It may hold at most one ad placeholder
     * entry besides the books.
     */
    List<BookInfo> mList = new ArrayList<>();
    ManhuaShelfAdapter mAdapter ;
    /**
     * Built with the base fragment's lifecycle subject; results return through the ShelfView
     * methods once setShelfView is called in initView.
     */
    ShelfPresenter mPresenter = new ShelfPresenter(lifeCyclerSubject);
    /**
     * Selected book ids, each followed by a comma, built by delAction and read when the confirm
     * event arrives.
     */
    private StringBuilder mDelBookIds;
    private CollectHeaderLayout mHeaderLayout;
    /**
     * False on the first open of a calendar day and true on later opens that day; updateAppCount
     * uses it to decide whether to clear update flags.
     */
    private boolean mIsUpdateBadge=false;
    private int mUpdateBookCount;
    /**
     * Filled only when ADConfigs.showAD("10") is true; otherwise it stays null.
     */
    public  String positionId;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView; the Subscribe methods
        // below receive nothing outside that window.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_collect, container, false);

        if(ADConfigs.showAD(String.valueOf(10))){
            positionId = getString(R.string.ad_native_shelf_fav_pos_id);
        }
        // Binding must come before initView, because initView reads the bound recycler view, swipe
        // layout, empty layout and ad container.
        ButterKnife.bind(this, view);
        initView();

        String savedDay = SettingManager.getInstance().getBadgeDate();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // The day of year is zero-padded to three digits, so day 5 becomes the year followed by
        // 005 and keys from different days never compare equal by accident.
        String currentSaveDay = String.valueOf(year) + String.format("%1$03d", day);
        // A new day stores the key and leaves badge updates off; a repeat open on the same day
        // turns them on.
        if (!TextUtils.equals(savedDay, currentSaveDay)) {
            mIsUpdateBadge = false;
            SettingManager.getInstance().saveBadgeDate(currentSaveDay);
        } else {
            mIsUpdateBadge = true;
        }
        return view;


    }


    /**
     * Also the swipe-refresh callback. The three requests are independent and answer through
     * showContent, showCollectRecommendInfo and showCollectFreeBookInfo.
     */
    private void initPageRequest() {
        mPresenter.getShelfBooks();
        mPresenter.gitCollectRecommend();
        mPresenter.gitCollectFree();
    }


    private void notifyShelfFragment(){
        // Skips silently when the fragment has no parent or the parent is detached, so callers
        // need not check.
        if (getParentFragment() == null || !getParentFragment().isAdded()) {
            return;
        }
        if (getParentFragment() instanceof ShelfFragment) {
            ShelfFragment parent = (ShelfFragment) getParentFragment();
                // Hands over the live list, ad entry included, so the parent can update its bottom
                // bar from the selection state.
                parent.modifyBottomBar(mList);
        }


    }
    private void initView() {
        // Sets the view before any request is made, so presenter callbacks have a target.
        mPresenter.setShelfView(this);
        mAdapter = new ManhuaShelfAdapter(getActivity(),mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // Inflated against mAdContainer only for layout params, without attaching; it is used as a
        // 30dp bottom spacer footer.
        View spaceView= LayoutInflater.from(getContext()).inflate(R.layout.layout_space,mAdContainer,false);
        spaceView.setPadding(0, DisplayUtils.dip2px(mContext,30),0,0);
        mAdapter.addFooterView(spaceView);

        mRecylerView.addItemDecoration(new MyGridDivider(DisplayUtils.dip2px(mContext, 8), DisplayUtils.dip2px(mContext, 16), MAX_COLUMN, true, mList,mAdapter));
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, MAX_COLUMN);
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView,OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        SwipeRefreshHelper.init(mSwipeRefresh, this::initPageRequest);

        mEmptyLayout.setIconRetryListener(() -> {
            // The icon only acts when the empty layout reports status 3; it then opens the main
            // activity with arguments 1 and 1.
            if (mEmptyLayout.getStatus() == 3) {
                AppMainActivity.actionStart(getActivity(), 1, 1);
            }
        });

        mHeaderLayout = new CollectHeaderLayout(getActivity());
        // The header is added after the footer and divider setup; onItemClick subtracts the header
        // count to map adapter positions onto mList.
        mAdapter.addHeaderView(mHeaderLayout);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Runs on every base-class view update, not only the first one, so the shelf and both
        // header lists reload each time.
        initPageRequest();

    }

    @Override
    public void notifyDelEvent(int newState,boolean isEdit,boolean isSelectAll) {
        mAdapter.setEditable(isEdit,isSelectAll);
        mSwipeRefresh.setEnabled(isEdit == false);
        notifyShelfFragment();

    }



    @Override
    public void delAction(int itemType, boolean isSelectAll) {
        // Rebuilt on each call. Selected ids 7 and 9 give "7,9," and two covers, and the dialog
        // then gets the first cover plus true for more than one. With nothing selected no dialog
        // is shown.
        mDelBookIds = new StringBuilder();
        List<String> covers = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            BookInfo bookInfo = mList.get(i);
            if(bookInfo.is_selected) {
                mDelBookIds.append(bookInfo.book_id).append(",");
                covers.add(bookInfo.logo);
            }
        }
        if (!Utils.isEmptyList(covers)) {
            DelCollectBookDialog.Companion.show(getActivity(),covers.get(0), covers.size() > 1);
        }
    }


    /**
     * Fired when the delete dialog is confirmed. The trailing comma is cut, so "7,9," becomes
     * "7,9". Scene "2" is what handleShelfEvent checks before it shows the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(DelCollectEvent event) {
        if (!TextUtils.isEmpty(mDelBookIds.toString())) {
            showLoadingDialog("正在删除中");
            mPresenter.deleteShelfBook(mDelBookIds.substring(0, mDelBookIds.length() - 1), "2", null);
        }
    }

    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }

    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean isCanDelete() {
        // The ad placeholder counts as an item here, so a list holding only an ad still returns
        // true.
        if(!Utils.isEmptyList(mList) && isAddedToActivity()){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters before the views go away so no event handler touches unbound views; the
        // presenter is detached so late results are dropped.
        EventBus.getDefault().unregister(this);
                mPresenter.detachView();
        SettingManager.getInstance().clearCollect();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        // Code 3 carries the deleted ids, 9 a book to add, 11 a delete failure, and 13 a book
        // whose update mark should be cleared.
        switch (event.code) {
            case 3:
                List<String> bookIds = (List<String>) event.obj;
                processDelBooks(bookIds);
                if("2".equals(event.sceneMode)){
                    ToastUtil.showMessage(Xutils.getContext(),"删除成功");
                }
                dismissLoadingDialog();
                break;
            case 9:
                showAddToShelf((BookInfo) event.obj);
                break;

            case 11:
                ToastUtil.showMessage(Xutils.getContext(),"删除失败");
                dismissLoadingDialog();
                break;
            case 13:
                // Only the first matching book that is still marked updated is cleared, and the
                // method returns right after the refresh; if the adapter is null the loop goes on.
                BookInfo bookInfo = (BookInfo) event.obj;
                if (bookInfo != null) {
                    for(BookInfo book : mList) {
                        if (TextUtils.equals(book.book_id, bookInfo.book_id) && book.is_updated) {
                            book.is_updated = false;
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        if(isAdded() && getActivity() != null){
            if(null != mAdapter) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                // With mList now empty, status 3 takes the non-error branch of showError: the
                // add-book header is shown and an ad is fetched into the container.
                showError(3,"");
                SettingManager.getInstance().clearCollect();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // Code 0 is ignored; any other code reloads only the shelf, not the two header lists.
        if (event.code == 0) {
            return;
        }
        mPresenter.getShelfBooks();
    }

    @Override
    public void showLoading(String message) {
          // Guards against a callback after the view is gone and the bound field is null.
          if (mEmptyLayout == null) {
            return;
          }
        mEmptyLayout.setEmptyStatus(1);
    }
    @Override
    public void dismissLoading() {
        mEmptyLayout.hide();
    }

    @Override
    public void showContent(WrapBookInfos data) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (data != null && !Utils.isEmptyList(data.bookInfos)) {
            mList.clear();
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }
            mList.addAll(data.bookInfos);
            mAdapter.setIsNoMoreData(false);
            mAdapter.notifyDataSetChanged();
            SettingManager.getInstance().saveShelfInfos(mList);
        }else {
            mList.clear();
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }
            if (data != null && data.bookInfos != null) {
                mList.addAll(data.bookInfos);
            }
            mAdapter.setIsNoMoreData(false);
            mAdapter.notifyDataSetChanged();
        }
        if(Utils.isEmptyList(mList)){
            mHeaderLayout.isShowAddBook(true);
            // The child-count check keeps repeated empty results from stacking a second ad in the
            // container.
            if(mAdContainer.getChildCount()<=0){//首次进来时没有ad广告位显示
                AdUtils.fetchAdUtil(getActivity(), mAdContainer, null, 27, 1, 0, null);
            }
        }else {
            getBannerAd();
        }
        mUpdateBookCount = 0;
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).is_updated){
                mUpdateBookCount++;
            }
        }
        updateAppCount(mUpdateBookCount);
    }

    /**
     * Time of the last ad request, used to throttle getBannerAd.
     */
    private long mTime = 0;
    private void getBannerAd() {
        // Drops calls within 500 ms of the previous one and calls made in edit mode, so quick
        // reloads do not start parallel ad requests or insert an ad while items are being
        // selected.
        if(System.currentTimeMillis()-mTime< 500L||(mAdapter!=null&&mAdapter.isEditable()) ){
            return;
        }
        mTime = System.currentTimeMillis();

        // No container is passed, so the loaded view comes back to the listener and is placed in
        // the list instead.
        AdUtils.fetchAdUtil(getActivity(), null, null, 27, 1, 0, new BaseAdListener() {
            @Override
            public void onAdLoadSucceeded(@org.jetbrains.annotations.Nullable View view) {
                boolean isUpdateView = false;
                // If the list already holds an ad entry, its view is swapped for the new one
                // instead of adding a second entry.
                for (int i=0;i<mList.size();i++){
                    if (mList.get(i).adView != null){
                        mList.get(i).adView = view;
                        isUpdateView = true;
                    }
                }

                if (!isUpdateView){
                    showAdLayout(view);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdLoadFailed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onBackAd(@NotNull Object any) {

            }
        });
    }

    /**
     * Adds nothing to an empty list. Lists of 1 to 3 books get the ad appended; longer lists get
     * it at index 3, so with 5 books the ad becomes the fourth item and books 4 and 5 shift down.
     * The caller must notify the adapter.
     */
    public void showAdLayout(View adView){

            BookInfo info = new BookInfo();
            info.adView = adView;

            int size = mList.size();
            if (size <1){
                return;
            }
            if (size < 4){
                mList.add(info);
            }else if (size >= 4){//列表不少于4本时，插在第4本书前面
                mList.add(3,info);
            }

            // Replaces the layout manager set in initView. View types 273, 819 and 2457 span all 3
            // columns and every other item takes one cell.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext,MAX_COLUMN);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = mAdapter.getItemViewType(position);
                    if ( type == 273 || type == 819
                    || type == 2457){
                        return 3;
                    }else {
                        return 1;
                    }
                }
            });
            mRecylerView.setLayoutManager(layoutManager);

    }

    @Override
    public void showError(int status, String message) {
        // Errors only change the screen when the list is empty. Status -1 sets empty status 2; any
        // other status shows the add-book header and a container ad. Swipe refresh is completed
        // whenever the empty layout is bound.
        if (mEmptyLayout != null) {
            //有数据就不要额外显示错误状态了
            if (Utils.isEmptyList(mList)) {
                if (status == -1) {
                    mEmptyLayout.setEmptyStatus(2);
                } else {
                    //加载空状态并且没有数据
                    mHeaderLayout.isShowAddBook(true);
                    if(mAdContainer.getChildCount()<=0){
                        AdUtils.fetchAdUtil(getActivity(), mAdContainer, null, 27, 1, 0, null);
                    }
                }
            }
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        }

    }
    public void showAddToShelf(BookInfo info) {
        if (info == null) {
            return;
        }
        Log.i("test", "add to shelf title"+ info.book_title+" count: "+info.count);
        // A book that is already on the shelf is left alone, and no save or ad work is done.
        for (int i=0;i<mList.size();i++){//判断当前打开的书籍是否已经在列表中
            if (TextUtils.equals(mList.get(i).book_id,info.book_id)){
                return;
            }
        }
        View adView = null;
        // The ad entry is taken out before the new book goes in and before saving, so the stored
        // shelf holds only books and the ad can be placed again at the right index.
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).adView != null){
                adView = mList.get(i).adView;
                mList.remove(i);
                break;
            }
        }
        mList.add(0, info);
        SettingManager.getInstance().saveShelfInfos(mList);
        DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), mList, true);
        mEmptyLayout.hide();
        mHeaderLayout.isShowAddBook(false);
        // Once the shelf has a book, the empty-state container ad is destroyed and the ad moves
        // into the list, either reusing the old view or fetching a new one.
        AdUtils.destroyAd(mAdContainer);
        mAdContainer.removeAllViews();
        if (adView != null){
            showAdLayout(adView);
        }else {
            getBannerAd();
        }
        mAdapter.notifyDataSetChanged();
    }

    public void processDelBooks(List<String> bookIds) {
        if (Utils.isEmptyList(bookIds)) {
            return;
        }
        // Each id removes at most one entry, the last matching one, found by scanning backward so
        // removing it does not shift the indexes still to be checked.
        for (String bookId : bookIds) {
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(mList.get(i).book_id, bookId)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        View adView = null;
        // The ad entry is removed before saving, as in showAddToShelf, so it is not stored as a
        // book.
        for (int i=0;i<mList.size();i++){
            if (mList.get(i).adView != null){
                adView = mList.get(i).adView;
                mList.remove(i);
                break;
            }
        }

        if (Utils.isEmptyList(mList)) {
            showError(3,null);
        }
        SettingManager.getInstance().saveShelfInfos(mList);
        DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), mList, true);

        // The ad taken out just above is preferred; otherwise the view stashed by a long press is
        // used. showAdLayout does nothing if every book was deleted.
        if (adView != null){
            showAdLayout(adView);
        }else if (mAdView != null){
            showAdLayout(mAdView);
        }
        mAdapter.notifyDataSetChanged();
        if(getParentFragment() instanceof ShelfFragment){
            if (getParentFragment().isAdded()){
                ShelfFragment fragment = (ShelfFragment) getParentFragment();
                // After a delete in edit mode the parent's processEditableEvent is called, the
                // same call a long press uses to enter edit mode.
                if (fragment.isEditMode()){
                    fragment.processEditableEvent();
                }
            }

        }
    }
    @Override
    public void onItemClick(View itemView, int position) {
        if(mAdapter.isEditable()){
            // Adapter positions count header rows, so with one header, position 1 maps to mList
            // index 0.
            mList.get(position - mAdapter.getHeaderViewsCount()).is_selected = !mList.get(position - mAdapter.getHeaderViewsCount()).is_selected;
            mAdapter.notifyDataSetChanged();
            notifyShelfFragment();
        }else {
            CartoonReaderActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
            // The shelf is reloaded right after the reader opens.
            mPresenter.getShelfBooks();
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Returns false in edit mode, leaving the long press unconsumed.
        if (mAdapter.isEditable()) {
            return false;
        }

        if(getParentFragment() instanceof ShelfFragment){
            if (getParentFragment().isAdded()){
                ShelfFragment fragment = (ShelfFragment) getParentFragment();
                fragment.processEditableEvent();
                // The ad entry is removed on entering edit mode and kept in mAdView, so selections
                // and deletes cover only books.
                for (int i=mList.size()-1;i>=0;i--){
                    if (mList.get(i).adView != null){
                        mAdView = mList.get(i).adView;
                        mList.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                return true;
            }
        }

        // False when there is no attached ShelfFragment parent; the list is then left unchanged.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired under the same class-name key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void showCollectRecommendInfo(List<BookInfo> bookInfo) {
        if (mHeaderLayout != null) {
            // Passed on even when empty, unlike the free-book list, which keeps its old content
            // when the result is empty.
            mHeaderLayout.refreshRecommend(bookInfo);
        }
    }

    @Override
    public void showCollectFreeBookInfo(List<BookInfo> bookInfo) {
        if (mHeaderLayout != null && !Utils.isEmptyList(bookInfo)) {
            mHeaderLayout.refreshFree(bookInfo);
        }
    }

    void updateAppCount(int count) {
        // On the first open of a day, every update flag is cleared and written to the disk cache,
        // and the badge is set to 0. The adapter is not notified here.
        if(!mIsUpdateBadge) {
            for (int i=0; i < mList.size(); i++) {
                mList.get(i).is_updated = false;
            }
            DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), mList, true);

            count = 0;
        }

        // The manufacturer string is compared ignoring case. Xiaomi devices get a
        // notification-based badge; all others use BadgeNumberManager.
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            BadgeNumberManager.from(mContext).setBadgeNumber(count);
        } else {
            setXiaomiBadgeNumber(count);
        }
    }

    /**
     * Builds a notification that opens AppMainActivity and has the count attached by
     * BadgeNumberManagerXiaoMi.
     */
    private void setXiaomiBadgeNumber(int count) {
        NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(mContext, AppMainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(getActivity(), 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("豆豆小说")
                .setContentText("书籍有更新了")
                .setTicker("ticker")
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        //兼容MIUI
        BadgeNumberManagerXiaoMi.setBadgeNumber(notification, count);
        // Fixed id 1000, so each call replaces the earlier badge notification instead of adding
        // another.
        manager.notify(1000, notification);
    }

}
