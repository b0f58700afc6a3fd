/*
 * Runs a full-width dialog pinned to the bottom of the screen, where a reader picks a gift for a
 * book and tips it with coins, or is sent to log in or recharge. Construction inflates the layout,
 * registers with EventBus, attaches the gift grid and calls refreshCoinInfo. refreshCoinInfo
 * redraws the book's tip total, fetches the user's balance and then loads the gift list. The
 * balance and the selected gift's price decide the button label and what a click does. A
 * successful tip updates the local totals and posts a ConsumeEvent, and payment, bind and BookInfo
 * events rerun the refresh.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.adapter.RewardItemAdapter;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RewardDialog extends Dialog implements AdapterView.OnItemClickListener {
    @BindView(R.id.total_reward_info)
    TextView mTotalRewardInfo;
    @BindView(R.id.grid)
    GridView mGrid;
    @BindView(R.id.reward_info)
    TextView mRewardInfo;
    @BindView(R.id.content)
    RelativeLayout mContent;
    @BindView(R.id.tip)
    TextView mTip;
    @BindView(R.id.action)
    SuperTextView mAction;

    RewardItemAdapter mRewardAdapter;
    /**
     * The adapter holds this same list, and refreshGifts refills it in place before handing it
     * back to the adapter.
     */
    List<RewardItem> mList = new ArrayList<>();
    int mTotalRewardCoin;
    Activity mActivity;
    /**
     * Starts at 0 and stays 0 until user info loads, so until then any gift with a positive price
     * counts as unaffordable.
     */
    int mBalance;
    String mBookId;
    /**
     * Passed to every request this dialog starts, and onDetachedFromWindow emits the destroy value
     * on it.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    public RewardDialog(@NonNull Context context, String bookId, int totalRewardCoin) {
        super(context, R.style.dialog_style);
        // The context must be an Activity; it is kept for the loading dialog and for clearing
        // image memory.
        mActivity = (Activity) context;
        mTotalRewardCoin = totalRewardCoin;
        mBookId = bookId;
        init();
    }

    /**
     * Takes a new tip total from a BookInfo event. A null book or an empty total is ignored, and a
     * non-numeric total throws from parseInt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshTotalReward(BookInfo book) {
        if (book != null) {
            if (TextUtils.isEmpty(book.total_reward_num)) {
                return;
            }
            mTotalRewardCoin = Integer.parseInt(book.total_reward_num);
            showTotalReward();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        if (event.isSuccess) {
            refreshCoinInfo();
        }
    }

    /**
     * Code 0 is skipped; any other bind result refetches the balance and the gifts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        if (event.code == 0) {
            return;
        }
        refreshCoinInfo();
    }

    private void init() {
        setContentView(R.layout.dialog_reward_list_layout);
        ButterKnife.bind(this);
        // The @Subscribe handlers above only fire while this registration holds, and it is
        // released in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        mRewardAdapter = new RewardItemAdapter(getContext(), R.layout.item_reward_item_layout, mList);
        mGrid.setAdapter(mRewardAdapter);
        mGrid.setOnItemClickListener(this);
        refreshCoinInfo();
    }

    /**
     * Gifts load only after the user-info call returns. On error they load against the previous
     * balance, on a non-null user against the new one, and a null user leaves both the balance and
     * the gifts untouched.
     */
    private void refreshCoinInfo() {
        showTotalReward();
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean ret) {
                if (ret != null) {
                    mBalance = ret.account_balance;
                    showBalance();
                    refreshGifts();
                }
            }

            @Override
            public void onError(int code, String msg) {
                showBalance();
                refreshGifts();
            }
        }, lifeCyclerSubject);

    }

    private void refreshGifts() {
        BookUtils.getGifts(false, new INetCommCallback<List<RewardItem>>() {
            @Override
            public void onResponse(List<RewardItem> ret) {
                if (Utils.isEmptyList(ret)) {
                    return;
                }
                // The selection resets to the first gift before the list is swapped, so the index
                // stays valid for a shorter list. An empty or null result keeps the old list and
                // button state.
                mRewardAdapter.mSelectPos = 0;
                mList.clear();
                mList.addAll(ret);
                mRewardAdapter.setData(mList);
                // The first gift's price sets the button label and tip against the fresh balance.
                showBtnStatusByCoin(mList.get(mRewardAdapter.mSelectPos).coin);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(getContext(), "获取礼物信息失败");
            }
        }, lifeCyclerSubject);
    }

    private void showTotalReward() {

        String rewardInfo = "本书共打赏" + mTotalRewardCoin + "金币";
        SpannableString ss = new SpannableString(rewardInfo);
        String coin = String.valueOf(mTotalRewardCoin);
        // lastIndexOf finds the digits inside the built string. For a total of 120, the span
        // covers exactly the three characters of "120" between the prefix and the unit.
        int start = rewardInfo.lastIndexOf(coin);
        int end = start + coin.length();
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Skips the update when the text view is not bound.
        if (mTotalRewardInfo != null) {
            mTotalRewardInfo.setText(ss);
        }
    }

    private void showBalance() {
        // Uses the same highlighting as showTotalReward; a negative balance keeps its minus sign
        // inside the span, because the whole number string is matched.
        String rewardInfo = "金币余额: " + mBalance + "金币";
        SpannableString ss = new SpannableString(rewardInfo);
        String coin = String.valueOf(mBalance);
        int start = rewardInfo.lastIndexOf(coin);
        int end = start + coin.length();
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mRewardInfo != null) {
            mRewardInfo.setText(ss);
        }
    }

    @OnClick({R.id.action, R.id.close, R.id.entry_reward_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action:
                doRewardOrCharge();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.entry_reward_list:
                RewardListActivity.actionStart(getContext(), mBookId);
                break;
        }
    }

    /**
     * Returns early on an empty list or a selection index past its end, then routes by state. A
     * user who is not logged in is sent to login, a balance below the gift price opens recharge
     * for this book, and otherwise the consume request is sent. An empty price is treated as 0.
     */
    private void doRewardOrCharge() {
        if (Utils.isEmptyList(mList) || mList.size() <= mRewardAdapter.mSelectPos) {
            return;
        }
        String coinStr = mList.get(mRewardAdapter.mSelectPos).coin;
        int coin = 0;
        if (!TextUtils.isEmpty(coinStr)) {
            coin = Integer.parseInt(coinStr);
        }
        if (!UserUtils.isLogin()) {
            LoginActivity.actionStart(getContext());
        } else if (mBalance < coin) {
            ChargeActivity.actionStart(getContext(), mBookId);
        } else {
            // The loading dialog is dismissed first in both callbacks, before any parsing.
            LoadingDialog loadingDialog = new LoadingDialog(mActivity, "打赏中");
            loadingDialog.show();
            final ConsumeReqParams params = new ConsumeReqParams();
            params.book_id = mBookId;
            params.coin = mList.get(mRewardAdapter.mSelectPos).coin;
            params.id = mList.get(mRewardAdapter.mSelectPos).id;
            params.consume_type = "3";
            params.coin_type = "1";
            UserUtils.consume(params, new INetCommCallback<ResponseBody>() {
                @Override
                public void onResponse(ResponseBody ret) {
                    loadingDialog.dismiss();
                    try {
                        if (ret != null) {
                            String string = ret.string();
                            if (!TextUtils.isEmpty(string)) {
                                // Only result.status.code decides the outcome. 0 counts as
                                // success, 10003 and 70100 show the insufficient-balance message,
                                // and any other code shows nothing; malformed JSON or a failed
                                // body read falls into the catch with a generic failure toast.
                                JSONObject result = new JSONObject(string).getJSONObject("result");
                                JSONObject status = result.getJSONObject("status");
                                int code = status.getInt("code");
                                if(code == 0){
                                    processConsumeSuccess(params.coin);
                                }else {

                                    if(code == 10003||code == 70100){
                                        ToastUtil.showMessage(Xutils.getContext(),"打赏失败,账户余额不足");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                    }
                }

                // Applies the tip locally instead of refetching: with a total of 100, a balance of
                // 50 and a 20-coin gift, the views show 120 and 30. The posted ConsumeEvent
                // carries code 1, the consumed amount and a BookInfo whose total_reward_num holds
                // only that gift's 20, not the new total.
                private void processConsumeSuccess(String coinStr) {
                    ToastUtil.showMessage(Xutils.getContext(), "打赏成功");
                    if (!TextUtils.isEmpty(coinStr)) {
                        int consumeCoin = Integer.parseInt(coinStr);
                        mTotalRewardCoin += consumeCoin;
                        mBalance -= consumeCoin;
                        showTotalReward();
                        showBalance();
                        BookInfo book = new BookInfo();
                        book.book_id = mBookId;
                        book.total_reward_num = "" + coinStr;
                        ConsumeEvent consumeEvent = new ConsumeEvent();
                        consumeEvent.code = 1;
                        consumeEvent.obj = book;
                        consumeEvent.consumeCoin = consumeCoin;
                        EventBus.getDefault().post(consumeEvent);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    loadingDialog.dismiss();
                    ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                }
            }, lifeCyclerSubject);
        }
    }

    /**
     * Static, so the 500 ms guard in show applies across all RewardDialog instances in the
     * process.
     */
    private static long sClickTime;

    public static RewardDialog show(Activity activity, String bookId, int totalRewardCoin) {
        return show(activity, bookId, totalRewardCoin, true);
    }

    /**
     * Returns null for a missing or finishing activity, or for a call within 500 ms of the last
     * accepted one. A zero total falls back to the book's cached BookInfo when that has a tip
     * total. Window attributes are set after show(), giving a full-width dialog at the bottom,
     * with the slide animation only when showAnim is true.
     */
    public static RewardDialog show(Activity activity, String bookId, int totalRewardCoin, boolean showAnim) {
        if (activity == null || activity.isFinishing())
            return null;
        if (System.currentTimeMillis() - sClickTime < 500) {
            return null;
        }
        sClickTime = System.currentTimeMillis();
        int coin = totalRewardCoin;

        if (coin == 0) {
            BookInfo book = DiskLruCacheUtils.get(bookId, BookInfo.class);
            if (book != null && !TextUtils.isEmpty(book.total_reward_num)) {
                coin = Integer.parseInt(book.total_reward_num);
            }
        }
        RewardDialog dialog = new RewardDialog(activity, bookId, coin);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (showAnim) {
            dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        layoutParams.width = DisplayUtils.getScreenWidth(activity);
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored; a touch outside still cancels the dialog.
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped index in the adapter, redraws the grid so the highlight moves, and
        // re-checks the button against that gift's price.
        mRewardAdapter.mSelectPos = position;
        mRewardAdapter.notifyDataSetChanged();
        showBtnStatusByCoin(mList.get(mRewardAdapter.mSelectPos).coin);
    }

    /**
     * A balance below the price switches the button to the recharge label and color and shows the
     * tip. Otherwise the button gets the tip label in the theme color and the tip is hidden, and
     * an empty price leaves everything unchanged.
     */
    private void showBtnStatusByCoin(String coinStr) {
        if (!TextUtils.isEmpty(coinStr)) {
            int coin = Integer.parseInt(coinStr);
            if (mBalance < coin) {
                mTip.setVisibility(View.VISIBLE);
                mAction.setText("本王要充值");
                mAction.setSolid(Color.parseColor("#FD795E"));
            } else {
                mTip.setVisibility(View.GONE);
                mAction.setText("本王要打赏");
                mAction.setSolid(getContext().getResources().getColor(R.color.theme));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        GlideImageLoader.clearMemory(mActivity);
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
    }
}
