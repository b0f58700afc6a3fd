/*
 * Shows a paged list of books for one category, load status or assortment, and can load native
 * express ads before each fetch. The arguments from newInstance are read in onCreate into a
 * BookListReqParams, which the base list fragment's retry, pull-to-refresh and load-more paths all
 * share and page through. provideAdapter picks the adapter, the spacing and, through
 * initAdPositionAd, whether positionId gets an ad slot id. onActivityCreated then builds the ad
 * manager with that slot id and runs refresh. If positionId is non-empty, the ad callbacks onNoAD
 * and onADLoaded issue the book request, so with ads enabled the list only loads after the ad
 * request finishes.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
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
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.adapter.CommonBookAdapter;
import com.rallatec.cartoon.mankan.module.home.adapter.SmallGirlCartoonAdapter;
import com.rallatec.cartoon.mankan.module.home.utils.InterstitialAdUtils;

import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 书籍列表
 */

public class SubHomeBookListFragment extends BaseListFragment<BookInfo>
        implements OnRecyclerViewItemClickListener, NativeExpressAD.NativeExpressADListener {

    // 分类或状态类书籍列表
    public static final String EXTRA_CLASS_ID = "class_id";
    /**
     * Bundle keys written by newInstance and read back by parseArgument; the two must match or the
     * request parameters stay null.
     */
    public static final String EXTRA_LOAD_STATUS = "load_status";
    public static final String EXTRA_ASSORTMENT_ID = "assortment_id";
    public static final int AD_COUNT = 10;

    // 书籍presenter
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);

    /**
     * Filled only from the arguments bundle; when it is missing all three stay null and every
     * string comparison in provideAdapter is false.
     */
    private String mClassifyId, mLoadStatus, mAssortmentId;
    private final String TAG = "subHomeBookListFragment";
    /**
     * Created once in initNativeExpressAD; refresh calls it whenever positionId is non-empty.
     */
    private NativeExpressAD mADManager;
    /**
     * Ad views from the latest load, kept so destroyAdViews can release them before a new batch
     * replaces them and on destroy.
     */
    private List<NativeExpressADView> adList;
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
    /**
     * Empty means no ads: refresh then requests books directly. initAdPositionAd fills it, and the
     * assortment "2" branch clears it.
     */
    public String positionId = "";

    public static SubHomeBookListFragment newInstance(String class_id, String load_status,
                                                      String assortment_id) {
        SubHomeBookListFragment instance = new SubHomeBookListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CLASS_ID, class_id);
        args.putString(EXTRA_LOAD_STATUS, load_status);
        args.putString(EXTRA_ASSORTMENT_ID, assortment_id);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Every refresh path (first load, retry, pull-to-refresh) goes through here. With ads enabled,
     * the ad load goes first and the book request is sent from the ad callbacks.
     */
    private void refresh() {
        if (TextUtils.isEmpty(positionId)) {
            getContentAysnc(mRequestParams);
        } else {
            mADManager.loadAD(AD_COUNT);
        }
    }

    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mClassifyId = bundle.getString(EXTRA_CLASS_ID);
        mLoadStatus = bundle.getString(EXTRA_LOAD_STATUS);
        mAssortmentId = bundle.getString(EXTRA_ASSORTMENT_ID);
    }

    /**
     * Reads positionId at the moment it runs, so provideAdapter must already have set it; a later
     * change to positionId is not seen by the manager.
     */
    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mADManager = new NativeExpressAD(getActivity(), adSize, getString(R.string.ad_app_id),
                positionId, this);
        refresh();
    }

    @Override
    protected void init() {
        // The adapter is built before the retry, refresh and load-more listeners are attached, and
        // it may be null when no branch in provideAdapter matches.
        mAdapter = provideAdapter();
        // 添加加载失败的重试事件
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                // Retry and pull-to-refresh both reset to page 1 so the list is reloaded from the
                // start rather than appended.
                mRequestParams.page = 1;
                refresh();
            }
        });

        // 下拉刷新初始化
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRequestParams.page = 1;
                refresh();
            }
        });

        // 设置下拉刷新是否可用
        mSwipeRefresh.setEnabled(isSwipeRefreshEnable());

        // 初始化RecyclerView
        initRecyclerView();

        // 如果有Adapter并且需要加载更多时再设置adapter的请求事件监听
        if (null != mAdapter && isLoadedMore()) {
            // Load-more skips refresh and calls the presenter directly, so paging never waits for
            // ads.
            mAdapter.setRequestDataListener(new OnRequestDataListener() {
                @Override
                public void onLoadMore() {
                    getContentAysnc(mRequestParams);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBookPresenter.setBookListView(this);

        parseArgument();

        // The request object is built here from the parsed arguments and reused by every later
        // fetch; only page changes between calls.
        mRequestParams = new BookListReqParams();
        ((BookListReqParams) mRequestParams).classify_id = mClassifyId;
        ((BookListReqParams) mRequestParams).load_status = mLoadStatus;
        ((BookListReqParams) mRequestParams).assortment_id = mAssortmentId;

    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        // The blocks below are not exclusive. When several match, each later one adds another
        // divider and replaces mAdapter, so the last match wins. For example, assortment "1" with
        // load status "0" ends with the look-style adapter and ad type 15 checked last.
        if ("1".equals(mAssortmentId) || "3".equals(mAssortmentId) || "22".equals(mClassifyId)) {
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15F), 0,
                    DisplayUtils.dip2px(getContext(), 15F), 0);

            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19F))
                    .color(getResources().getColor(R.color.transparent)).build());

            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter) mAdapter).setShowEnd(true);
            addEmptyHeaderView();

            if ("1".equals(mAssortmentId)) {
                // Asks ADConfigs whether ads are on for this list type; a false answer leaves
                // positionId as it was.
                initAdPositionAd(12);
            }

            if ("3".equals(mAssortmentId)) {
                initAdPositionAd(13);
            }

        } else if ("2".equals(mAssortmentId)) {
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 3.3F))
                    .color(getResources().getColor(R.color.narrow_divider_color)).build());
            mAdapter = new SmallGirlCartoonAdapter(getActivity(), mList);
            // This layout never loads ads unless a later block sets positionId again.
            positionId = "";
        }

        // Classify "25" also uses padded cards with a blank header, but the end marker is not set
        // on this adapter.
        if ("25".equals(mClassifyId)) {
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15F), 0,
                    DisplayUtils.dip2px(getContext(), 15F), 0);

            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19F))
                    .color(getResources().getColor(R.color.transparent)).build());
            mAdapter = new CommonBookAdapter(getActivity(), mList);
            initAdPositionAd(14);

            addEmptyHeaderView();
        }

        // Load status "1" gives the same padded layout as assortments "1" and "3", with ad type
        // 16.
        if ("1".equals(mLoadStatus)) {
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15F), 0,
                    DisplayUtils.dip2px(getContext(), 15F), 0);
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19F))
                    .color(getResources().getColor(R.color.transparent)).build());

            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter) mAdapter).setShowEnd(true);
            addEmptyHeaderView();

            initAdPositionAd(16);
        }

        // Load status "0" uses a 10dp visible divider, no side padding and no header, and shows
        // the look marker instead of the end marker.
        if ("0".equals(mLoadStatus)) {
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 10))
                    .color(getResources().getColor(R.color.narrow_divider_color)).build());

            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter) mAdapter).setShowLook(true);
            initAdPositionAd(15);
        }

        // Null when no block matched; the caller also checks for null before attaching load-more.
        if (null != mAdapter) {
            mAdapter.setOnItemClickListener(this);
        }
        return mAdapter;
    }

    /**
     * The int is only turned into a string key for ADConfigs. Any enabled type gets the same
     * native slot id.
     */
    void initAdPositionAd(int type) {
        if (ADConfigs.showAD(String.valueOf(type))) {
            positionId = getString(R.string.ad_native_leftpicrighttxt_pos_id);
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after provideAdapter has had its chance to set positionId, and starts the first
        // content load.
        initNativeExpressAD();
        if ("1".equals(mAssortmentId) || "2".equals(mAssortmentId) || "3".equals(mAssortmentId)) {
            OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }

        // Only assortment lists show an interstitial, and only when HomeFragment.isFirst is not 0.
        if (!TextUtils.isEmpty(mAssortmentId)&& HomeFragment.isFirst!=0) {
            InterstitialAdUtils interstitialAdUtils=new InterstitialAdUtils(getActivity());
            interstitialAdUtils.showAD();
        }
    }

    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        mBookPresenter.getBookList(requestParams);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count header views, so the header count is subtracted to index mList.
        // For example, with one blank header, position 3 maps to mList.get(2).
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }

    //添加空白头布局
    private void addEmptyHeaderView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_subhome_empty_header_view, null, false);
        // Shifts every book item down by one adapter position, which onItemClick corrects for.
        mAdapter.addHeaderView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Ad views are released before the base teardown.
        destroyAdViews();
        super.onDestroy();
    }

    private void destroyAdViews() {
        if (adList != null) {
            // Each view from the stored batch is destroyed, and the field is then cleared so a
            // second call does nothing.
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
            adList = null;
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed ad load still sends the book request, so the list loads without ads.
        getContentAysnc(mRequestParams);
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The book request is sent first. The previous batch is then destroyed and the new one
        // stored, since the parameter shadows the field.
        getContentAysnc(mRequestParams);
        destroyAdViews();
        this.adList = adList;
        Log.i(TAG, "onADLoaded: " + adList.size());
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail: " + adView.toString());
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess: " + adView.toString());
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure: " + adView.toString());
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked: " + adView.toString());
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed: " + adView.toString());
        // Only the card adapter supports removing an ad item; other adapters ignore the close
        // event.
        if (mAdapter != null && mAdapter instanceof CommonBookAdapter) {
            ((CommonBookAdapter) mAdapter).removeAdItem(mAdViewPositionMap.get(adView), adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication: " + adView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay: " + adView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay: " + adView.toString());
    }

    /**
     * 显示内容
     *
     * @param result 内容
     */
    @Override
    public void showContent(BaseResult<List<BookInfo>> result) {
        // Everything is handed to the base class, which presumably renders the page given by
        // mRequestParams.page.
        int i = mRequestParams.page;

        super.showContent(result);
    }
}
