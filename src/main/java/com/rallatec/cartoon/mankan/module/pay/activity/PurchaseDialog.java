/*
 * Shows a bottom-anchored panel for buying chapters of a book. On construction it asks
 * ChargePresenter for the purchase options. showContent then fills in the price line and, when
 * there is more than one option, a row of option tiles. mCurPosition marks the chosen option:
 * index 0 buys just this chapter through the chapter-cache request, and any other index goes
 * through UserUtils.batchBuy. The balance from UserUtils.getUserInfo is kept in mBalance and
 * mUserBean for the affordability check. EventBus events for login binding, top-up, consumption
 * and read-card use reload state or close the dialog. lifeCyclerSubject, shared with the presenter
 * and network calls, emits the destroy action on dismiss.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.UserConfig;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseReqParams;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.pay.presenter.ChargePresenter;
import com.rallatec.cartoon.mankan.module.personal.bean.CardData;
import com.rallatec.cartoon.mankan.module.personal.bean.UseReadCardEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides handling its own clicks, acts as the view that ChargePresenter reports the
 * purchase-option list to, through showContent and showError.
 */
public class PurchaseDialog extends Dialog implements View.OnClickListener, IGenrialMvpView<BaseResult<List<PurchaseBean>>> {

    @BindView(R.id.pay_coin)
    TextView mPayCoin;
    @BindView(R.id.convert_rmb)
    TextView mConvertRmb;
    @BindView(R.id.login_or_charge)
    SuperTextView mLoginOrCharge;
    @BindView(R.id.left)
    TextView mLeft;
    @BindView(R.id.right)
    TextView mRight;
    @BindView(R.id.auto_buy)
    ImageView mAutoBuy;
    @BindView(R.id.auto_buy_container)
    LinearLayout mAutoBuyContainer;

    @BindView(R.id.discount_container)
    LinearLayout mDiscountContainer;
    @BindView(R.id.scroll)
    HorizontalScrollView mScroll;


    /**
     * Used only to build detached tile views through getView in refreshDiscountInfo; it is never
     * attached to a list widget.
     */
    private MyPurchaseAdapter mAdapter;

    /**
     * Empty until showContent replaces it with the server's non-empty option list; index 0 is the
     * single-chapter option.
     */
    private List<PurchaseBean> mList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    /**
     * Index into mList of the selected option; starts at 0 and changes only when a different tile
     * is tapped.
     */
    private int mCurPosition;
    private String mBookId;
    private String mChapterId;
    /**
     * Coin balance stored by showBalance and compared with mTotalCoin in processBatchBuy.
     */
    private int mBalance;
    /**
     * Set together with mTotalFee to the selected option's total_money, so both always hold the
     * same number here.
     */
    private int mTotalCoin;
    private OrderRequestParams mOrderRequestParams = new OrderRequestParams();
    /**
     * Option metadata from showContent; null until that response arrives, and read by
     * handleConsumeEvent.
     */
    UserConfig config;
    /**
     * Passed to the presenter and every network call here; onDismiss pushes
     * BaseActivity.ACTION_DESTORY into it.
     */
    protected Subject<Integer> lifeCyclerSubject = PublishSubject.<Integer>create();
    private ChargePresenter mPresenter = new ChargePresenter(lifeCyclerSubject);
    private UserBean mUserBean;
    private int mTotalFee;
    private Activity mActivity;

    @BindView(R.id.lin_diamond_exchange)
    LinearLayout mLinDiamondExchange;
    /**
     * 阅读卡描述
     */
    @BindView(R.id.tv_exchange_tips)
    TextView readCardDesc;

    /**
     * Filled with UserBean.read_card_num by refreshPersonInfo, e.g. 2 gives "您还有2张阅读卡未使用，".
     */
    private String cardNumFormat = "您还有%1$s张阅读卡未使用，";
    /**
     * Built with two null arguments and used only for the useCard call behind the diamond-exchange
     * button.
     */
    PunchInPresenter punchInPresenter = new PunchInPresenter(null, null);


    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException;
     * init runs the whole setup, including the network request, inside the constructor.
     */
    public PurchaseDialog(@NonNull Context context, String bookId, String chapterId) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mBookId = bookId;
        mChapterId = chapterId;
        init();
    }

    private void init() {
        // The layout must be set before ButterKnife.bind, because the binding looks the views up
        // in the window's decor view.
        setContentView(R.layout.dialog_purchase_layout);
        ButterKnife.bind(this);
        mAdapter = new MyPurchaseAdapter(getContext(), R.layout.item_purchase_layout, mList);
        // Shows the per-book auto-buy flag first; the global flag read further down then replaces
        // this icon.
        mAutoBuy.setImageResource(SettingManager.getInstance().isAutoBuy(mBookId) == 1 ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
        mLoginOrCharge.setOnClickListener(this);
        mScroll.setVisibility(View.GONE);
        findViewById(R.id.tv_diamond_exchange).setOnClickListener(this);
        // Paired with the unregister in onDetachedFromWindow; the subscriber methods below only
        // fire while registered.
        EventBus.getDefault().register(this);
        // A non-empty user id counts as logged in; otherwise the button leads to login and no
        // balance is fetched.
        if (!TextUtils.isEmpty(UserUtils.getUserId())) {
            mLoginOrCharge.setText("立即购买");
            refreshPersonInfo(false);
        } else {
            mLoginOrCharge.setText("立即登录");
            mLeft.setText("登录后可查看余额");
        }
        mPresenter.setPurchaseView(this);
        PurchaseReqParams params = new PurchaseReqParams();
        params.book_id = mBookId;
        params.sortorder = mChapterId;
        // Asynchronous; the result comes back through showContent or showError.
        mPresenter.getPurchaseInfos(params);
        mAutoBuy.setImageResource(SettingManager.getInstance().isAutoBuy() == 1 ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
            }
        });
    }

    /**
     * Fetches the current user and redraws the read-card count and balance. When isBatchBuyAction
     * is true it then continues straight into processBatchBuy, which is how a purchase resumes
     * after a successful top-up. A null result or an error leaves the dialog unchanged.
     */
    private void refreshPersonInfo(final boolean isBatchBuyAction) {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean result) {
                if (result != null) {
                    mUserBean = result;
                    readCardDesc.setText(String.format(cardNumFormat, result.read_card_num));
                    showBalance(result.account_balance, result.give_coin);
                    if (isBatchBuyAction) {
                        processBatchBuy();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        }, lifeCyclerSubject);
    }

    /**
     * The amount is in hundredths of a yuan: 250 is formatted as "2.50". At position 0 the line
     * reads "本章节支付 250金币/钻石", otherwise "支付 250金币/钻石". Colour, 23dp size and bold are applied from
     * the last occurrence of the coin text to its end.
     */
    private void showPayCoinInfo(int totalCoin) {
        DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
        String num = df.format(totalCoin / (float) 100);
        mConvertRmb.setText("(折合" + num + "人民币)");

        String coin = String.valueOf(totalCoin + "金币/钻石");
        String payTxt = mCurPosition == 0 ? "本章节支付 " + coin : "支付 " + coin;
        SpannableString spannableString = new SpannableString(payTxt);
        int index = payTxt.lastIndexOf(coin);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), index, index + coin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 23)), index, index + coin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + coin.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPayCoin.setText(spannableString);
        // INVISIBLE, rather than GONE, keeps the row's space when global auto-buy is already on;
        // the click listener is attached again on each call.
        mAutoBuyContainer.setVisibility(SettingManager.getInstance().isAutoBuy() == 0 ? View.VISIBLE : View.INVISIBLE);
        mAutoBuyContainer.setOnClickListener(this);
    }


    /**
     * Stores the balance for the affordability check and highlights both numbers in the theme
     * colour. For example, balance 120 and giveCoin 5 give "余额: 120金币  5钻石", with the spans found
     * by lastIndexOf of each number's text.
     */
    private void showBalance(int balance, int giveCoin) {
        mBalance = balance;
        String txt = "余额: " + balance + "金币  " + giveCoin + "钻石";
        String balanceStr = "" + balance;
        String mGiveCoinStr = String.valueOf(giveCoin);
        SpannableString t = new SpannableString(txt);
        int index1 = txt.lastIndexOf(balanceStr);
        int index2 = txt.lastIndexOf(mGiveCoinStr);
        t.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), index1, index1 + balanceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        t.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), index2, index2 + mGiveCoinStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mLeft.setText(t);
    }

    /**
     * Releases the presenter's view and the EventBus registration when the dialog's window goes
     * away.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 1 switches the button from login to buy and loads the balance for the newly logged-in
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        if (bindEvent.code == 1) {
            mLoginOrCharge.setText("立即购买");
            refreshPersonInfo(false);
        }
    }

    /**
     * Reacts to a top-up finished elsewhere; passing true makes refreshPersonInfo go on to
     * processBatchBuy once the new balance has loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent payActionEvent) {
        if (payActionEvent.isSuccess) {//在充值过来的页面，如果支付成功则，立即发起批量购买。
            refreshPersonInfo(true);
        }
    }

    /**
     * Code 3 is posted after a successful batch purchase or a read-card exchange. If the server
     * config says auto-buy is off, per-book auto-buy is switched on before closing. config must
     * already be set by showContent when this arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent consumeEvent) {
        if (consumeEvent.code == 3) {
            if (config.auto_buy == 0) {
                SettingManager.getInstance().setAutoBuy(mBookId, 1);//第一次把自动购买选中
            }
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReadCardEvent(UseReadCardEvent consumeEvent) {
        //使用阅读卡完成回调
        dismiss();
    }

    /**
     * Static, so the 500 ms guard applies across all PurchaseDialog instances in the process.
     */
    private static long sClickTime;

    /**
     * Returns null without showing anything when the activity is null or finishing, or when the
     * previous show was under 500 ms ago. For example, calls 300 ms apart yield one dialog and one
     * null.
     */
    public static PurchaseDialog show(Activity context, String bookId, String chapterId) {
        if (context == null || context.isFinishing()) {
            return null;
        }
        if (System.currentTimeMillis() - sClickTime < 500) {
            return null;
        }
        sClickTime = System.currentTimeMillis();
        PurchaseDialog purchaseDialog = new PurchaseDialog(context, bookId, chapterId);
        purchaseDialog.show();
        // The window attributes are changed after show(), making the dialog full screen width,
        // anchored to the bottom and animated with AnimBottom.
        WindowManager.LayoutParams params = purchaseDialog.getWindow().getAttributes();
        purchaseDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        params.width = DisplayUtils.getScreenWidth(context);
        params.gravity = Gravity.BOTTOM;

        purchaseDialog.getWindow().setAttributes(params);
        return purchaseDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_or_charge:
                // With no user id, opens login and logs the analytics event; otherwise starts the
                // purchase flow.
                if (TextUtils.isEmpty(UserUtils.getUserId())) {
                    LoginActivity.actionStart(getContext());
                    MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500301));
                } else {
                    processBatchBuy();
                }
                break;
            case R.id.auto_buy_container:
                // Flips the global auto-buy flag, not the per-book one, and updates the icon to
                // match.
                int flag = SettingManager.getInstance().isAutoBuy() == 1 ? 0 : 1;
                SettingManager.getInstance().setAutoBuy(flag);
                mAutoBuy.setImageResource(flag == 1 ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
                break;

            case R.id.tv_diamond_exchange:
                // 钻石兑换阅读卡
                v.setEnabled(false);
                punchInPresenter.useCard(new BaseObserver<CardData>() {
                    @Override
                    public void onResponse(BaseResult<CardData> yBaseResult, CardData cardData, Disposable d) {
                        // On success the dialog closes and code 3 is posted, the same signal used
                        // after a batch purchase.
                        dismiss();
                        ConsumeEvent consumeEvent = new ConsumeEvent();
                        consumeEvent.code = 3;
                        EventBus.getDefault().post(consumeEvent);
                        v.setEnabled(true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        ToastUtil.showMessage("使用阅读卡失败 : " + errorMsg);
                        v.setEnabled(true);
                    }

                });


                break;

        }
    }

    /**
     * Copies the selected option into the shared order params, then stops if mList has no entry at
     * mCurPosition, e.g. before options load (0 >= 0). The purchase is refused when both the coin
     * balance and give_coin are at most the price. For example, with a price of 100, balance 100
     * and give_coin 50, the user is sent to ChargeActivity; with balance 101 the purchase
     * proceeds. mUserBean must have been loaded by refreshPersonInfo.
     */
    private void processBatchBuy() {
        mOrderRequestParams.total_fee = mTotalFee;
        mOrderRequestParams.coin = mTotalCoin;
        mOrderRequestParams.book_id = mBookId;
        mOrderRequestParams.sortorder = mChapterId;
        if (mCurPosition >= mList.size()) {//选中的不在范围内
            return;
        }
        mOrderRequestParams.id = mList.get(mCurPosition).id;
        if (mBalance <= mTotalCoin && mUserBean.give_coin <= mTotalCoin) {
            ToastUtil.showMessage(getContext(), "余额不足");
            ChargeActivity.actionStart(mActivity, mBookId);
            MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500302));
        } else {
            MobclickAgent.onEvent(Xutils.getContext(), Xutils.getContext().getString(R.string.read_500303));

            // Index 0 is the single-chapter option, which is bought by requesting the chapter with
            // auto-pay rather than by ordering.
            if (mCurPosition == 0) {//单章支付
                processSingleBuy();
            } else {//批量支付
                showLoading(null);
                UserUtils.batchBuy(mOrderRequestParams, new INetCommCallback<BaseResult<BatchBuyResultBean>>() {
                    @Override
                    public void onResponse(BaseResult<BatchBuyResultBean> result) {
                        dismissLoading();
                        if (BaseResult.isNotNull(result)) {
                            // Status 0 posts code 3, which closes the dialog through
                            // handleConsumeEvent. Codes 70100 and 10003 are both treated as
                            // insufficient balance and open the top-up screen. Any other code
                            // shows the server's message. A null result only hides the loading
                            // dialog.
                            switch (result.result.status.code) {
                                case 0:
                                    ToastUtil.showMessage(getContext(), "购买成功");
                                    ConsumeEvent consumeEvent = new ConsumeEvent();
                                    consumeEvent.code = 3;
                                    EventBus.getDefault().post(consumeEvent);
                                    break;

                                case 70100:
                                case 10003:
                                    ToastUtil.showMessage(getContext(), "余额不足");
                                    ChargeActivity.actionStart(mActivity, mBookId);
                                    break;
                                default:
                                    ToastUtil.showMessage(getContext(), result.result.status.msg);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        dismissLoading();
                    }
                }, lifeCyclerSubject);
            }
        }
    }

    /**
     * Replaced on each showLoading; dismissLoading closes only the most recent one and needs
     * showLoading to have run first.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void showLoading(String hintMessage) {
        // Always shows the fixed "正在加载中" text, whatever hintMessage holds.
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showContent(BaseResult<List<PurchaseBean>> data) {
        if (BaseResult.isNotNull(data)) {
            List<PurchaseBean> mList = data.result.data;
            config = data.result.data_info;
            if (!Utils.isEmptyList(mList)) {
                this.mList = mList;
                mAdapter.setData(mList);
                mTotalCoin = this.mList.get(0).total_money;
                mTotalFee = this.mList.get(0).total_money;
                showPayCoinInfo(this.mList.get(0).total_money);
                refreshDiscountInfo();
                isShowExChange();
            }
        }
    }

    /**
     * 根据 is_read_card 字段判断是否显示 钻石兑换阅读卡
     */
    private void isShowExChange() {

        // Depends only on the first option's is_read_card; the row is shown when it equals 1 and
        // is never hidden here.
        if (mList.get(0).is_read_card == 1) {
            mLinDiamondExchange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one tile per option from the adapter, using a null convertView, and tags it with its
     * index. An 8dp spacer goes between tiles but not after the last, so 3 options give 3 tiles
     * and 2 spacers. A single option hides the row entirely.
     */
    private void refreshDiscountInfo() {
        if (mList.size() <= 1) {
            mScroll.setVisibility(View.GONE);
            return;
        }
        mScroll.setVisibility(View.VISIBLE);
        for (int i = 0; i < mList.size(); i++) {
            View view = mAdapter.getView(i, null, null);
            mViewList.add(view);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Tapping the tile that is already selected does nothing.
                    if (position == mCurPosition) {
                        return;
                    }
                    mCurPosition = position;
                    mTotalCoin = mList.get(position).total_money;
                    mTotalFee = mList.get(position).total_money;
                    showPayCoinInfo(mTotalCoin);
                    // The tiles are detached views that the adapter never rebinds, so each one is
                    // restyled here by hand to move the highlight.
                    for (int i = 0; i < mViewList.size(); i++) {
                        View tmp = mViewList.get(i);
                        TextView chapter = (TextView) tmp.findViewById(R.id.chapter);
                        chapter.setBackgroundResource(i == mCurPosition ? R.mipmap.ic_purchase_p : R.mipmap.ic_purchase);
                        chapter.setTextColor(i == mCurPosition ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.theme));
                    }
                }
            });
            mDiscountContainer.addView(view);
            if (i != mList.size() - 1) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8), ViewGroup.LayoutParams.MATCH_PARENT);
                mDiscountContainer.addView(divider, paramsDivider);
            }
        }
    }

    /**
     * Any failure to load options shows the same generic network toast; the code and message are
     * not shown.
     */
    @Override
    public void showError(int errorCode, String errorMsg) {
        ToastUtil.showMessage(Xutils.getContext(), Xutils.getContext().getString(R.string.standard_net_tip));
    }

    /**
     * Buys one chapter by requesting it with auto_pay set to 1; the dialog itself does not handle
     * the outcome.
     */
    private void processSingleBuy() {
        CartoonChapterReqParams params = new CartoonChapterReqParams();
        params.book_id = mBookId;
        params.auto_pay = 1;   //自动购买
        params.sortorder = mChapterId;
        BookUtils.cacheCartoonChapterList(params, lifeCyclerSubject);
    }

    /**
     * Binds each option to a tile: the title goes on the chapter label, and a discount label
     * appears unless no discount applies.
     */
    class MyPurchaseAdapter extends CommonAdapter<PurchaseBean> {

        public MyPurchaseAdapter(Context context, int layoutId, List<PurchaseBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PurchaseBean purchaseBean, int position) {
            TextView chapter = (TextView) holder.getView(R.id.chapter);
            // Highlights the tile whose position equals mCurPosition at bind time, matching the
            // styling in the tile click handler.
            chapter.setBackgroundResource(position == mCurPosition ? R.mipmap.ic_purchase_p : R.mipmap.ic_purchase);
            chapter.setTextColor(position == mCurPosition ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.theme));
            chapter.setText(purchaseBean.title);
            // A save value of 10 shows no label; any other value, e.g. 8, is shown as "8折".
            if (purchaseBean.save == 10) {
                holder.setText(R.id.discount, "");
            } else {
                holder.setText(R.id.discount, purchaseBean.save + "折");
            }
        }
    }
}
