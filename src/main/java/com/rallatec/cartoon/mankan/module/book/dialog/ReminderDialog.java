/*
 * Shows a prompt that lets the user spend coins to ask for a book's next update. Construction
 * inflates the layout, registers with EventBus and binds the title and content views. It then
 * fills the title with the reminder count and starts a balance request whose answer fills the
 * content text. Confirm sends the user to log in, to charging when the loaded balance is below the
 * cost, or sends a consume request. A successful request posts a ConsumeEvent with code 2, which
 * this dialog's own subscriber answers by dismissing, and detaching from the window unregisters
 * from EventBus and pushes BaseActivity.ACTION_DESTORY into lifeCyclerSubject.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 催更
 */
public class ReminderDialog extends Dialog{

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;
    /**
     * Handed to both UserUtils requests, and onDetachedFromWindow pushes
     * BaseActivity.ACTION_DESTORY into it; as a PublishSubject it delivers that value only to
     * observers already subscribed.
     */
    public Subject<Integer> lifeCyclerSubject = PublishSubject.create();

    private Activity mActivity;
    String mBookId;
    int mReminderCount;
    int mReminderCoin;
    /**
     * Stays 0 until the balance request answers with a user, so a confirm pressed earlier, or
     * after a failed request, compares the cost against 0.
     */
    int mBalance;

    /**
     * context must be an Activity, because it is cast here and later used to start the login and
     * charge screens; any other Context throws ClassCastException.
     */
    public ReminderDialog(@NonNull Context context, String bookId, int count, int coin) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mReminderCount = count;
        mReminderCoin = coin;
        mBookId = bookId;
        init();
    }

    private void init() {
        // The content view has to be set before ButterKnife.bind, which looks the bound views up
        // under the window's decor view.
        setContentView(R.layout.dialog_reminder_layout);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        refreshInfos();
    }

    private void refreshInfos() {
        //刷新余额
        UserUtils.getUserInfo(UserUtils.getUserId(), new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean entity) {
                // A null user leaves the content text unset; the error path still shows the
                // balance, which is 0 if it was never loaded.
                if (entity!=null){
                    mBalance =  entity.total_coin;
                    showBalance();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showBalance();
            }
        },lifeCyclerSubject);

        //设置催更内容
        String tmp = "本书已被催更了"+mReminderCount+"次";
        SpannableString spannableString = new SpannableString(tmp);
        String reminderCountTmp = String.valueOf(mReminderCount);
        // The count is the only number in the text, so lastIndexOf finds it: with count 12 the
        // text is 本书已被催更了12次, rs is 7 and the colored span covers indexes 7 to 9.
        int rs = tmp.lastIndexOf(reminderCountTmp);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme));
        spannableString.setSpan(foregroundColorSpan,rs,rs+reminderCountTmp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
    }

    /**
     * 提示余额
     */
    private void showBalance() {
        int reminderCoin = mReminderCoin;
        String tmp = "你还有"+ mBalance+"金币," + " 本次催更会消耗"+reminderCoin+"金币哦";
        SpannableString spannableString = new SpannableString(tmp);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme));
        String balanceTmp = String.valueOf(mBalance);
        // the balance is the first number in the text
        int rs = tmp.indexOf(balanceTmp);
        spannableString.setSpan(foregroundColorSpan,rs,rs+(balanceTmp.length()),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan reminderColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme));
        String reminderTmp = String.valueOf(reminderCoin);
        // The cost is the last number in the text, so lastIndexOf finds it even when it equals the
        // balance: balance 5 and cost 5 put rc on the second "5".
        int rc = tmp.lastIndexOf(reminderTmp);
        spannableString.setSpan(reminderColorSpan,rc,rc+(reminderTmp.length()),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mContent!=null){
            mContent.setText(spannableString);
        }
    }

    @OnClick({R.id.cancel,R.id.sure})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.sure://确定
                // In both branches the dialog stays open, and the balance is loaded only once, in
                // init, so logging in from here does not update it.
                if (UserUtils.isLogin()){
                    doRemind();
                } else {
                    ToastUtil.showMessage(getContext(), "请先登录");
                    LoginActivity.actionStart(mActivity);

                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    /**
     * 催更
     */
    private void doRemind() {
        // Example: balance 30 and cost 50 show the toast and open charging for this book; no
        // request is sent and the dialog stays open.
        if (mBalance < mReminderCoin) {
            ToastUtil.showMessage(getContext(), "余额不足");
            ChargeActivity.actionStart(mActivity, mBookId);
            return;
        }
        ConsumeReqParams params = new ConsumeReqParams();
        params.book_id = mBookId;
        params.coin = ""+mReminderCoin;
        params.consume_type = "4";
        UserUtils.consume(params, new INetCommCallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody entity) {
                if (entity != null) {
                    try {
                        String responseStr = entity.string();
                        if (!TextUtils.isEmpty(responseStr)){
                            JSONObject jsonObject = new JSONObject(responseStr);
                            JSONObject resultobj = jsonObject.getJSONObject("result");
                            int code = resultobj.getJSONObject("status").getInt("code");
                            // Reads result.status.code from the body: 0 is success, 10003 and
                            // 70100 mean an insufficient balance, and any other code shows
                            // nothing.
                            if (code == 0){
                                ToastUtil.showMessage(Xutils.getContext(), "催更成功~");
                                ConsumeEvent consumeEvent = new ConsumeEvent();
                                consumeEvent.code = 2;
                                consumeEvent.obj = mReminderCoin;
                                // handleConsumeEvent receives this and dismisses the dialog; other
                                // subscribers find the coins spent in obj.
                                EventBus.getDefault().post(consumeEvent);
                            }else if (code == 10003 || code == 70100){
                                ToastUtil.showMessage(Xutils.getContext(), "催更失败,账户余额不足");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtil.showMessage(Xutils.getContext(), "催更失败");
            }
        },lifeCyclerSubject);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
        lifeCyclerSubject.onNext(BaseActivity.ACTION_DESTORY);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event){
        // Only code 2, the code doRemind posts on success, closes the dialog; MAIN delivery makes
        // dismiss run on the UI thread.
        if (event.code == 2){
            dismiss();
        }
    }

    /**
     * Returns null without building a dialog when the activity is null or finishing, so callers
     * must check the result.
     */
    public static ReminderDialog show(Activity activity, String bookId, int reminderCount, int reminderCoin) {
        if (activity != null && !activity.isFinishing()) {
            ReminderDialog dialog = new ReminderDialog(activity, bookId, reminderCount, reminderCoin);
            dialog.show();
            return dialog;
        }
        return null;
    }
}
