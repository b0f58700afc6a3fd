/*
 * Shows the user's reading history as a paged list, and when ads are configured it fetches native
 * express ads before asking for history. refreshData either requests history from HistoryPresenter
 * at once or calls loadAD; in the ad case the history request is sent from onADLoaded or onNoAD,
 * and results come back through showContent. As IShelfDelListener it works for a parent
 * ShelfFragment: in edit mode taps toggle is_selected, delAction sends the chosen ids to the
 * presenter, and the ShelfEvent that answers removes them from mList. EventBus subscriptions,
 * registered in onCreate and dropped in onDestroy, also react to logout and account binding.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.HistoryPresenter;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaHistoryAdapter;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseListFragment<BookInfo> implements IShelfDelListener,OnRecyclerViewItemClickListener,NativeExpressAD.NativeExpressADListener {
    /**
     * Built with the base class's lifeCyclerSubject; its view is attached in onCreate and detached
     * in onDestroy.
     */
    HistoryPresenter mPresenter = new HistoryPresenter(lifeCyclerSubject);
    private NativeExpressAD mADManager;
    public static final int AD_COUNT = 10;//获取广告条数
    public static final String TAG = "HistoryFragment";
    /**
     * Stays null unless ADConfigs allows ads here; while null or empty, every load path skips ads
     * and asks for history directly.
     */
    public String positionId;//广告位id
    /**
     * Null until the first onADLoaded; each new list replaces the old one, whose views are
     * destroyed first.
     */
    private List<NativeExpressADView> adList;//广告数据源
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setHistoryView(this);
        if (ADConfigs.showAD(String.valueOf(23))) {
            positionId = getString(R.string.ad_native_leftpicrighttxt_pos_id);
        }
        // Paired with unregister in onDestroy, so the subscriber methods below get events for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        super.init();
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While no ads are held and ads are enabled, go through refreshData so the history
                // load follows the ad response. Either way restart from page 1.
                if (Utils.isEmptyList(adList) && !TextUtils.isEmpty(positionId)) {
                    mRequestParams.page = 1;
                    refreshData();
                }else {
                    mRequestParams.page = 1;
                    getContentAysnc(mRequestParams);
                }
            }
        });

        // Load-more is wired only when the base class enables it and an adapter exists; unlike
        // pull-to-refresh it keeps the current page value.
        if (mAdapter != null && isLoadedMore()) {
            mAdapter.setRequestDataListener(new OnRequestDataListener() {
                @Override
                public void onLoadMore() {
                    if (Utils.isEmptyList(adList) && !TextUtils.isEmpty(positionId)) {
                        refreshData();
                    }else {
                        getContentAysnc(mRequestParams);
                    }
                }
            });
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Runs again on ShelfEvent 13, so each reload builds a fresh ad manager and starts a new
        // load through refreshData.
        initNativeExpressAD();
        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                /**
                 * 如果是书架空页面,点击跳转到主页对应Tab。
                 */
                if (mEmptyLayout.getStatus() == 3) {
                    AppMainActivity.actionStart(getActivity(), 1, 1);
                }
            }
        });
    }


    /**
     * Needs mADManager, so initNativeExpressAD must have run. Without a position id the history is
     * requested now; otherwise the history request waits for an ad callback, and since onNoAD also
     * requests it, a failed ad load still shows the list.
     */
    void refreshData() {
        if (TextUtils.isEmpty(positionId)) {
            getContentAysnc(mRequestParams);
        }else {
            mADManager.loadAD(AD_COUNT);
        }
    }

    /**
     * 创建一个广告管理器，用于加载广告
     */
    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        // The manager is built even when positionId is null, but refreshData then never calls
        // loadAD on it.
        mADManager = new NativeExpressAD(getActivity(), adSize, getString(R.string.ad_app_id), positionId, this);
        refreshData();
    }


    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event){
        // Code 12 only closes the loading dialog; code 4 carries the removed book ids as a
        // List<String> in event.obj; code 13 restarts from page 1 and reruns updateViews.
        switch (event.code) {
            case 12:
                dismissLoadingDialog();
                break;
            case 4:
                processDelBooks((List<String>) event.obj);
                dismissLoadingDialog();
                // "3" is the scene delAction passes to deleteRecentBook, so only deletes started
                // here show the toast.
                if ("3".equals(event.sceneMode)) {
                    ToastUtil.showMessage(getActivity(), "删除成功");
                }
                break;
            case 13:
                mRequestParams.page = 1;
                updateViews();
                break;
            default:
                break;
        }
    }

    /**
     * For each id, scans mList from the end and removes only the first match found, then stops.
     * Example: ids [a, b] against [a, c, b] leaves [c]; ids not in the list change nothing.
     * Afterwards the adapter and the parent bottom bar are refreshed, and an emptied list switches
     * to the empty layout.
     */
    public void processDelBooks(List<String> delBooks) {
        for(String delKey : delBooks) {
            for(int i=mList.size()-1; i>=0; --i) {
                if(mList.get(i).book_id.equals(delKey)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // processEditableEvent is called only while the parent is a ShelfFragment that is still
        // added.
        if (getParentFragment() instanceof ShelfFragment) {
            if (getParentFragment().isAdded()) {
                ((ShelfFragment) getParentFragment()).processEditableEvent();
            }
        }
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(-11282);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
        // Releases the views of the last ad list; nothing is held if no ad ever loaded.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
        }
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        // Sets mAdapter itself and routes item taps to onItemClick.
        mAdapter = new ManhuaHistoryAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        ((ManhuaHistoryAdapter)mAdapter).setLifeCyclerSubject(lifeCyclerSubject);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams mRequestParams) {
        mPresenter.getHistoryList(mRequestParams);
    }

    @Override
    public void notifyDelEvent(int code, boolean isDeling, boolean isAll) {
        ((ManhuaHistoryAdapter)mAdapter).setEditable(isDeling, isAll);
        mSwipeRefresh.setEnabled(!isDeling);
        notifyShelfFragment();
    }

    @Override
    public void delAction(int position, boolean isAll) {
        // Builds a comma list of the selected book ids and drops the trailing comma. Example:
        // selected "7" and "9" give "7,9," and "7,9" is sent. With nothing selected, no dialog
        // opens and no request is made.
        String ids = "";
        for(int i=0; i<mList.size(); ++i) {
            BookInfo bi = mList.get(i);
            if (bi.is_selected && !TextUtils.isEmpty(bi.book_id)) {
                ids += bi.book_id + ",";
            }
        }
        if(!TextUtils.isEmpty(ids)) {
            showLoadingDialog("正在删除中");
            mPresenter.deleteRecentBook(ids.substring(0,ids.length()-1), "3");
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
        // Deleting is allowed only with at least one book loaded and the fragment attached.
        return !Utils.isEmptyList(mList) && isAddedToActivity();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count header views, so they are shifted to index mList. Example: one
        // header, position 3 maps to mList index 2.
        if (((ManhuaHistoryAdapter)mAdapter).isEditable()) {
            mList.get(position-mAdapter.getHeaderViewsCount()).is_selected =!mList.get(position-mAdapter.getHeaderViewsCount()).is_selected;
            mAdapter.notifyDataSetChanged();
            notifyShelfFragment();
        }else {
            CartoonReaderActivity.actionStart(getActivity(), mList.get(position-mAdapter.getHeaderViewsCount()).book_id);
        }

    }

    private void notifyShelfFragment() {
        // Tells the parent how the selection changed so it can update its bottom bar; it does
        // nothing if the parent is missing, detached or not a ShelfFragment.
        if (getParentFragment()!=null && getParentFragment().isAdded() && getParentFragment() instanceof ShelfFragment) {
            ((ShelfFragment) getParentFragment()).modifyBottomBar(mList);
        }
    }

    ///////////////////////////////// 登录、绑定事件 ///////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // user_id is cleared even when the view is gone, so later requests go out without a user;
        // the list is emptied only while attached.
        mRequestParams.user_id = "";
        if (isAdded() && getActivity()!=null && mAdapter!=null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            showError(-11282,"");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // Code 0 is ignored; any other code reloads page 1 for the current user, going to the
        // presenter directly without the ad step.
        if (event.code == 0) return;
        mRequestParams.page = 1;
        mRequestParams.user_id = UserUtils.getUserId();
        mPresenter.getHistoryList(mRequestParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics are opened here and closed in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onNoAD(AdError adError) {
        // The history is still requested when no ad comes back, so the ad failure never blocks the
        // list.
        getContentAysnc(mRequestParams);
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // History is requested before the new ads are stored.
        getContentAysnc(mRequestParams);
        // A reload (ShelfEvent 13) asks for ads again; the views of the replaced list are released.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
        }
        adList = list;
        Log.i(TAG, "onADLoaded: " + list.size());
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderFail: " + nativeExpressADView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onRenderSuccess: " + nativeExpressADView.toString());
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADExposure: " + nativeExpressADView.toString());
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked: " + nativeExpressADView.toString());
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClosed: " + nativeExpressADView.toString());
        // Finds the ad's adapter position in mAdViewPositionMap, removes it from the adapter and
        // from adList, and shows the empty state if no books remain.
        if (mAdapter != null) {
            if (mAdapter instanceof ManhuaHistoryAdapter) {
                ((ManhuaHistoryAdapter)mAdapter).removeAdItem(mAdViewPositionMap.get(nativeExpressADView), nativeExpressADView);
            }
            adList.remove(nativeExpressADView);
            if (Utils.isEmptyList(mList)) {
                showError(-11282, "no date");
            }
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication: " + nativeExpressADView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay: " + nativeExpressADView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay: " + nativeExpressADView.toString());
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> pageResult) {
        int pageIndex = mRequestParams.page;
        super.showContent(pageResult);
    }

    @Override
    protected CharSequence getNoDataMsg() {
        // Empty-state message and, below, the icon shown by the base list fragment.
        return "书架空空如也,点击图片就可以看漫画哦。";
    }

    @Override
    protected int getNoDataResId() {
        return R.mipmap.ic_shelf_no_data;
    }

}
