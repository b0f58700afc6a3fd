/*
 * Shows ranking lists of books, chosen by four header tabs and a time-range spinner, with an
 * optional batch of native express ads loaded before each list request. Changing the tab or the
 * spinner goes through initRequest, which writes the ranking code and time parameter into the
 * request parameters, resets to page 1, builds a new ad manager and calls refresh. refresh either
 * requests the books at once or asks for ads first. In that case the book request is issued from
 * onNoAD or onADLoaded, so the list loads whether or not ads arrive. Tapping a book opens its
 * detail screen.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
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
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.ad.ADConfigs;
import com.rallatec.cartoon.mankan.module.home.adapter.CommonBookAdapter;
import com.rallatec.cartoon.mankan.module.home.view.spinner.NiceSpinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：排行榜界面
 */

public class RankingListFragment extends BaseListFragment<BookInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, OnRecyclerViewItemClickListener, NativeExpressAD.NativeExpressADListener {
    public final static String TAG = "RankingListFragment";
    /**
     * Starts as "d" because initHeaderView marks ranking_one as selected, and onClick maps
     * ranking_one to "d".
     */
    String mRankingParams = "d";//默认点击日
    /**
     * Filled by initHeaderView with one entry per spinner item. For an array item "A,b" the
     * spinner shows "A" and the entry is "b"; an item without a comma gives "".
     */
    String[] mRankingTimeParams;
    /**
     * Index of the chosen spinner item, used to read mRankingTimeParams; 0 selects the first item
     * until the user picks another.
     */
    int mCurPopupPos;
    TextView mRankingOne, mRankingTwo, mRankingTree, mRankingFour;
    NiceSpinner mSpinner; //spinner(选择器)
    BookListPresenter mPresenter = new BookListPresenter(lifeCyclerSubject);

    public static final int AD_COUNT = 10;

    private NativeExpressAD mADManager;
    /**
     * Ads from the latest onADLoaded. They are destroyed before being replaced and again in
     * onDestroy.
     */
    private List<NativeExpressADView> adList;

    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
/**
 * Stays null unless ADConfigs.showAD allows it in onCreate, and refresh treats null or empty as
 * "skip ads".
 */
public String positionId ;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestParams = new BookListReqParams();
        mPresenter.setBookListView(this);
        if (ADConfigs.showAD(String.valueOf(17))){
            positionId =  getString(R.string.ad_native_leftpicrighttxt_pos_id);
        }
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new CommonBookAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }


    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH,
                ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
        // Replaced on every initRequest. This object is passed as the listener, so the ad SDK
        // reports back through onNoAD, onADLoaded and the other callbacks below.
        this.mADManager = new NativeExpressAD(getActivity(), adSize,
                getString(R.string.ad_app_id), positionId,
                this); // 传入Activity
        refresh();
    }


    /**
     * With no ad position the books are requested directly. Otherwise only AD_COUNT ads are
     * requested here, and the book request follows in the ad callback. mADManager must already
     * have been created by initNativeExpressAD for this branch.
     */
    private void refresh() {
        if (TextUtils.isEmpty(positionId)) {
            getContentAysnc(mRequestParams);
        } else {
            mADManager.loadAD(AD_COUNT);
        }
    }


    @Override
    protected void getContentAysnc(final PageRequestParams requestParams) {
        BookListReqParams params = (BookListReqParams) requestParams;
        mPresenter.getBookListWithCache(requestParams, null);
    }

    /**
     * Stops the pull-to-refresh spinner when the page is hidden, so it is not left spinning off
     * screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void updateViews() {
        initRequest();
    }

    @Override
    protected void initRecyclerView() {
        // The header is added to mAdapter here, so mAdapter must already exist when this runs.
        initHeaderView();
        super.initRecyclerView();
        // A transparent 19 dp divider only adds vertical space between book items.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getContext(), 19))
                .color(getResources().getColor(R.color.transparent)).build();
        mRecylerView.addItemDecoration(itemDecoration);
        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                mRequestParams.page = 1;
                refresh();
            }
        });
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_header_layout, null);
        mAdapter.addHeaderView(headerView);
        mRankingOne = headerView.findViewById(R.id.ranking_one);
        mRankingTwo = headerView.findViewById(R.id.ranking_two);
        mRankingTree = headerView.findViewById(R.id.ranking_tree);
        mRankingFour = headerView.findViewById(R.id.ranking_four);
        mSpinner = headerView.findViewById(R.id.spinner);

        mRankingTree.setOnClickListener(this);
        mRankingTwo.setOnClickListener(this);
        mRankingOne.setOnClickListener(this);
        mRankingFour.setOnClickListener(this);
        mRankingOne.setSelected(true);

        String[] strings = getResources().getStringArray(R.array.ranking_choice);
        mRankingTimeParams = new String[strings.length];
        String[] stringArrays = new String[strings.length];
        // Splits each array item at commas. The first part is the spinner label and the second is
        // the time parameter at the same index.
        for (int i = 0; i < strings.length; i++) {
            String[] items = strings[i].split(",");
            if (items != null) {
                stringArrays[i] = items[0];
                if (items.length > 1) {
                    mRankingTimeParams[i] = items[1];
                } else {
                    mRankingTimeParams[i] = "";
                }

            }
        }
        mSpinner.attachDataSource(Arrays.asList(stringArrays));
        mSpinner.addOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab returns early if it is already selected, so tapping the current tab sends no
        // request. Otherwise it selects only itself, sets its ranking code (n, d, s or x) and
        // reloads.
        switch (v.getId()) {
            case R.id.ranking_four://总精选
                if (mRankingFour.isSelected()) {
                    return;
                }
                mRankingTree.setSelected(false);
                mRankingTwo.setSelected(false);
                mRankingOne.setSelected(false);
                mRankingFour.setSelected(true);
                mRankingParams = "n";
                initRequest();
                break;
            case R.id.ranking_one://日点击榜
                if (mRankingOne.isSelected()) {
                    return;
                }
                mRankingOne.setSelected(true);
                mRankingTwo.setSelected(false);
                mRankingTree.setSelected(false);
                mRankingFour.setSelected(false);
                mRankingParams = "d";
                initRequest();
                break;
            case R.id.ranking_tree://月点击榜
                if (mRankingTree.isSelected()) {
                    return;
                }
                mRankingTree.setSelected(true);
                mRankingTwo.setSelected(false);
                mRankingOne.setSelected(false);
                mRankingFour.setSelected(false);
                mRankingParams = "s"; // 月点击榜 是s
                initRequest();
                break;
            case R.id.ranking_two://新书榜
                if (mRankingTwo.isSelected()) {
                    return;
                }
                mRankingTwo.setSelected(true);
                mRankingOne.setSelected(false);
                mRankingTree.setSelected(false);
                mRankingFour.setSelected(false);
                mRankingParams = "x";
                initRequest();
                break;
        }
    }

    /**
     * 下拉列表  item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the time index changes, and the current tab's ranking code is kept for the new
        // request.
        mCurPopupPos = position;
        initRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        destroyAdViews();
    }

    private void destroyAdViews() {
        // adList is set to null afterwards, so a later call does nothing rather than destroying
        // the same views twice.
        if (adList != null) {
            for (NativeExpressADView adView : adList) {
                adView.destroy();
            }
            adList = null;
        }
    }


    /**
     * Every new selection restarts at page 1. mRankingTimeParams must be filled by initHeaderView
     * before this runs, because mCurPopupPos indexes into it. The adapter is given the same
     * parameters so it can show ranks to match the chosen list.
     */
    private void initRequest() {
        mRequestParams.page = 1;
        ((BookListReqParams) mRequestParams).classs = mRankingParams;
        ((BookListReqParams) mRequestParams).types = mRankingTimeParams[mCurPopupPos];
        if (mAdapter != null) {
            //排行榜 通过此处的ranking 判断是总点击还是新书
            ((CommonBookAdapter) mAdapter).setShowRankParams(((BookListReqParams) mRequestParams));
        }
        initNativeExpressAD();
    }


    @Override
    public void onItemClick(View view, int position) {
        // The position counts header views, so the header count is subtracted. With one header,
        // position 3 maps to mList index 2.
        BookInfo info = mList.get(position - mAdapter.getHeaderViewsCount());
        BookDetailActivity.actionStart(getActivity(), info.book_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the simple class name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onNoAD(AdError adError) {
        // Even when no ads come back, the book list is still requested, so the page does not stay
        // empty.
        getContentAysnc(mRequestParams);
        Log.i(TAG,
                String.format("onNoAD, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // The book request is made in this callback because refresh skipped it while waiting for
        // ads. Earlier ad views are destroyed before the new list replaces them.
        getContentAysnc(mRequestParams);
        destroyAdViews();
        // 本次拉取的广告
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

    /**
     * The closed ad's item is removed at the position stored for that view in mAdViewPositionMap,
     * and only when the adapter is a CommonBookAdapter.
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed: " + adView.toString());
        // 当广告模板中的关闭按钮被点击时，广告将不再展示。NativeExpressADView也会被Destroy，释放内存，不可以再用来展示了。
        if (mAdapter != null && mAdapter instanceof CommonBookAdapter) {
            ((CommonBookAdapter) mAdapter).removeAdItem(mAdViewPositionMap.get(adView),
                    (NativeExpressADView) adView);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication: " + adView.toString());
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
    public void showContent(BaseResult<List<BookInfo>> result) {
        // page is read before the base class handles the result, so it still holds the page number
        // this result was requested for.
        int page = mRequestParams.page;
        super.showContent(result);
    }


}
