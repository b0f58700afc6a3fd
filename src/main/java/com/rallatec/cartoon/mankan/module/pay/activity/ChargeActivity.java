package com.rallatec.cartoon.mankan.module.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dl7.recycler.divider.DividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.activity.MyAccountActivity;
import com.rallatec.cartoon.mankan.module.pay.adapter.RechargeAdapter;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.pay.presenter.ChargePresenter;
import com.rallatec.cartoon.mankan.module.pay.presenter.IChargeView;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值中心。
 */

public class ChargeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        IChargeView {
    /**
     * Intent extra key, written by the actionStart overloads and read back in parseIntent.
     */
    public static final String EXTRA_BOOK_ID = "book_id";

    @BindView(R.id.banner)
    BannerLayout mBanner;
    @BindView(R.id.recyler_view)
    RecyclerView mGrid;
    @BindView(R.id.btn_charge)
    TextView btnCharge;
    @BindView(R.id.balance)
    TextView mBalance;
    RechargeAdapter mAdapter;
    /**
     * The same list object is handed to RechargeAdapter, and showContent refills it in place
     * rather than replacing it. A tier's `selected` flag in this list is what the charge button
     * reads.
     */
    List<RechargeRateBean> mList = new ArrayList<>();
    /**
     * Built in a field initializer with the activity's lifeCyclerSubject. The view is attached
     * later in onCreate, through setChargeView, before any request is made.
     */
    ChargePresenter mPresenter = new ChargePresenter(lifeCyclerSubject);
    /**
     * Null when the screen was opened through actionStart(Context). Copied into the book_id of
     * orders built from the tier list, but not into banner orders.
     */
    String mBookId;
    /**
     * Null until showBanner receives data. It then holds only the items with is_close == 0, in the
     * same order as the picture URLs given to the banner.
     */
    List<BannerItem> mBannerItems;
    String mNewYearChargeUrl = null;
    /**
     * Price of a pending banner charge. Any value above 0 makes the next PayActionEvent use the
     * banner toast texts, and that handler resets it to 0.
     */
    int mBannerChargeMoney;

    private void parseIntent(){
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_layout);
        parseIntent();
        // Must run before mBanner, mGrid and mBalance are used below, because those fields stay
        // null until they are bound.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy. While registered, handlePayActionEvent receives
        // payment results.
        EventBus.getDefault().register(this);

        setTitle("充值中心");
        TextView chargeRecord = new TextView(this);
        chargeRecord.setText("充值记录" );
        // Adds a "充值记录" label to the title bar's right side, and tapping it opens
        // MyAccountActivity with argument 0.
        getTitlebarView().getRightContainer().addView(chargeRecord);
        chargeRecord.setOnClickListener(v -> {
            MyAccountActivity.actionStart(getActivity(), 0);
        });

        mAdapter = new RechargeAdapter(this, mList);
        RecyclerViewHelper.initRecyclerViewV(this, mGrid, mAdapter);
        mGrid.addItemDecoration(new DividerItemDecoration(this, 1));

        //显示用户余额
        showBalanceAysnc(false);

        // The view has to be set before the two requests below, so that their callbacks have
        // somewhere to land.
        mPresenter.setChargeView(this);
        mPresenter.getBanners("2");
        mPresenter.getRechargeRateInfos(new BaseRequestParams());
        mBannerChargeMoney = 0;
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_600100));

                // The position is used directly as an index into mBannerItems, which holds only the displayed items.
                BannerItem item = mBannerItems.get(position);
                String bannerUrl = item.slide_url;
                if (bannerUrl.startsWith("client://")) {
                    //客户端跳转调起充值对话框
                    showLoadingDialog("正在加载中");
                    // Stored now because the status callback carries no URL of its own, and
                    // onGetNewYearCharge parses this one.
                    mNewYearChargeUrl = bannerUrl;
                    //获取新年活动充值档位列表，收到回调之后拉起充值对话框。
                    mPresenter.getNewYearChargeStatus();
                } else {
                    AdPresenter.pVUVStatics(getString(R.string.recharge_3010101));
                    BookUtils.processJump(ChargeActivity.this, item.type, item.slide_url, null);
                }
            }
        });
    }

    /**
     * Fetches the current user's info (the second argument is false) and writes the balance label.
     * When isShowDlg is true it also opens RechargeSuccessDialog. A null user leaves the label
     * unchanged, while an error shows zeros. It is called with false at startup and with true
     * after a successful payment.
     */
    private void showBalanceAysnc(boolean isShowDlg){
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                if (userBean != null) {
                    showBalance(userBean.account_balance, userBean.give_coin);
                    if (isShowDlg){
                        RechargeSuccessDialog.show(ChargeActivity.this, userBean.account_balance,
                                userBean.give_coin);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                showBalance(0, 0);
            }
        }, lifeCyclerSubject);
    }

    /**
     * For example, (120, 30) produces "余额: 120 金币  30 钻石". The label is skipped when mBalance is
     * null.
     */
    private void showBalance(int goldCoin, int giveCoin) {
        String b = "余额: " + goldCoin + " 金币  " +
                giveCoin + " 钻石";
        if (mBalance != null) {
            mBalance.setText(b);
        }
    }

    public static void actionStart(Context context) {
        actionStart(context, null);
    }

    public static void actionStart(Context context, String bookId) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen.
     */
    public static void actionStartForNewTask(Context context, String bookId) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Finds the first tier marked selected, and counts its index to use as the analytics suffix.
     * If the third tier is selected, selectedPos is 2 and the event key ends in 3. It returns
     * silently when no tier is selected, for example before showContent has filled mList.
     */
    @OnClick(R.id.btn_charge)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_charge){
            //充值按钮。

            //1、是否选中
            RechargeRateBean selectedBean = null;
            int selectedPos = 0;
            for (RechargeRateBean b : mList){
                if (b.selected){
                    selectedBean = b;
                    break;
                }
                selectedPos ++;
            }

            if (selectedBean == null){
                return;
            }

            //跳出对话框，选择具体支付方式进行支付。
            OrderRequestParams orderRequestParams = new OrderRequestParams();
            // The tier's money goes into total_fee in yuan (the dialog multiplies it by 100 before
            // paying), and the tier's total_fee goes into coin. Integer.parseInt throws
            // NumberFormatException on a value that is empty or not numeric.
            orderRequestParams.book_id = mBookId;
            orderRequestParams.total_fee = Integer.parseInt(selectedBean.money);
            orderRequestParams.coin = Integer.parseInt(selectedBean.total_fee);
            PayTypeSelectDialog.show(this, orderRequestParams);
            MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_60020x) +
                    (selectedPos + 1));
        }
    }

    /**
     * Ignores tiers whose money or coin is empty. It sends a user who is not logged in to
     * LoginActivity. Otherwise it builds the same order as onClick, using the tapped position
     * instead of the selected flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(mList.get(position).money) ||
                TextUtils.isEmpty(mList.get(position).coin)) {
            return;
        }
        if (!UserUtils.isLogin()){
            LoginActivity.actionStart(this);
            return;
        }
        //跳出对话框，选择具体支付方式进行支付。
        OrderRequestParams orderRequestParams = new OrderRequestParams();
        orderRequestParams.book_id = mBookId;
        orderRequestParams.total_fee = Integer.parseInt(mList.get(position).money);
        orderRequestParams.coin = Integer.parseInt(mList.get(position).total_fee);
        PayTypeSelectDialog.show(this, orderRequestParams);
        MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.recharge_60020x) +
                (position + 1));
    }

    /**
     * Ignores msg and always shows the same fixed loading text.
     */
    @Override
    public void showLoading(String msg) {
        showLoadingDialog("正在加载中");
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(int code, String msg) {

    }

    /**
     * Ignores a missing result, and also ignores one that arrives before mAdapter exists. The new
     * beans replace the old list, and the first one is marked selected, so the charge button works
     * without the user first choosing a tier.
     */
    @Override
    public void showContent(BaseResult<List<RechargeRateBean>> result) {
        if (result == null || result.result == null || result.result.data == null ||
                mAdapter == null){
            return;
        }

        mList.clear();
        // 增加默认选中
        mList.addAll(result.result.data);
        if (mList.size() > 0) {
            mList.get(0).selected = true;
        }
        mAdapter.updateItems(mList);
    }

    /**
     * Keeps only open items (is_close == 0). For example, if three items arrive and the second is
     * closed, two pictures are shown and banner position 1 maps to the third item from the server.
     * The banner is hidden when data is missing or every item is closed, and a missing result
     * leaves mBannerItems unchanged.
     */
    @Override
    public void showBanner(BaseResult<List<BannerItem>> result) {
        if (result == null || result.result == null || result.result.data == null){
            mBanner.setVisibility(View.GONE);
            return;
        }

        mBannerItems = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for(BannerItem item : result.result.data){
            if (item.is_close == 0) {
                mBannerItems.add(item);
                urls.add(item.slide_pic);
            }
        }

        if (Utils.isEmptyList(urls)){
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setViewUrls(urls);
            mBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBannerError(int code, String msg) {
        mBanner.setVisibility(View.GONE);
    }

    /**
     * A non-zero code shows the server's message and stops there. Otherwise coin and money are
     * read from the stored URL: a query of coin=600&money=6 gives coin 600, total_fee 6 and
     * mBannerChargeMoney 6. A missing or non-numeric parameter makes Integer.valueOf throw
     * NumberFormatException, which is caught, so no dialog opens and mBannerChargeMoney stays
     * unchanged.
     */
    @Override
    public void onGetNewYearCharge(StatusBean status) {
        if (status.code != 0){
            ToastUtil.showMessage(this, status.msg);
            return;
        }
        //解析参数进充值对话框
        Uri uri = Uri.parse(mNewYearChargeUrl);
        try {
            int faceValue = Integer.valueOf(uri.getQueryParameter("coin"));
            int price = Integer.valueOf(uri.getQueryParameter("money"));
            OrderRequestParams orderRequestParams = new OrderRequestParams();
            orderRequestParams.total_fee = price;
            orderRequestParams.coin = faceValue;
            mBannerChargeMoney = price;
            PayTypeSelectDialog.show(this, orderRequestParams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Events with errCode 90000 are dropped with no toast and no
     * reset. A success reloads the balance and shows the success dialog, and a pending banner
     * charge swaps in its own toast text and clears the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        if (event.errCode == 90000){
            return;
        }
        String tip = (event.isSuccess ? "支付成功" : "支付失败，请重试");
        if (event.isSuccess){
            //成功时，显示余额
            showBalanceAysnc(true);
            if (mBannerChargeMoney > 0){
                mBannerChargeMoney = 0;
                tip = getString(R.string.pay_success_newyear);
            }
        } else {
            if (mBannerChargeMoney > 0){
                mBannerChargeMoney = 0;
                tip = getString(R.string.pay_fail_newyear);
            }
        }
        ToastUtil.showMessage(this, tip);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is reported under the class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
