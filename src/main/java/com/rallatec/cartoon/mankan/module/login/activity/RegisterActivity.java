/*
 * Screen that either binds a phone number to the account or resets the password, chosen by the int
 * extra read in parseIntent. Tapping the timer text requests an SMS code through LoginPresenter
 * and starts a countdown whose length comes from the server. Tapping the submit button validates
 * phone, password and code, then sends them to registerByPhone or findbackPassword. On success the
 * user id is saved, an EventBus event is posted and PersonCenterPresenter merges user info. The
 * activity is subscribed to BindEvent from init until onDestroy, so the event it posts after a
 * password reset also closes it.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.presenter.LoginPresenter;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.BindHelper;
import com.rallatec.cartoon.mankan.module.login.utils.CountDownTimerUtils;
import com.rallatec.cartoon.mankan.module.personal.bean.BindInfo;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity {

    /**
     * Values of the type extra. Any other value leaves the title and button text from the layout,
     * and submit then does nothing after validation.
     */
    public static final int TYPE_NEW_USER = 0;
    public static final int TYPE_FORGET_PASSWORD = 1;
    public static final String EXTRA_TYPE_PARAM = "type";
    /**
     * Countdown length in milliseconds. Because the field is static, each SMS response with a body
     * overwrites it for every instance.
     */
    public static int MAX_TIME = 1000 * 120;//默认2分钟,根据接口返回的时间进行设置
    @BindView(R.id.register)
    SuperTextView mRegister;
    private int mType;
    private long mSmsStartTime;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.del)
    ImageView mDel;
    @BindView(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @BindView(R.id.sms)
    EditText mSms;
    @BindView(R.id.v_divider)
    View mDivider;
    @BindView(R.id.time_txt)
    TextView mTimeTxt;
    @BindView(R.id.sms_layout)
    RelativeLayout mSmsLayout;
    @BindView(com.rallatec.cartoon.mankan.R.id.password)
    EditText mPassword;
    @BindView(R.id.password_layout)
    RelativeLayout mPasswordLayout;
    @BindView(R.id.tip)
    TextView mTip;
    @BindView(R.id.see)
    ImageView mSee;
    /**
     * Null until the first successful SMS response. It is replaced on each later success and
     * cancelled in onDestroy.
     */
    CountDownTimerUtils mUtils;
    /**
     * Both presenters are given lifeCyclerSubject, which is inherited from BaseActivity.
     */
    LoginPresenter presenter = new LoginPresenter(lifeCyclerSubject);
    PersonCenterPresenter  personCenterPresenter= new PersonCenterPresenter(lifeCyclerSubject);
    private String mSmsCode = "";
    /**
     * True while the password is shown as plain text. It starts false and is flipped by the eye
     * icon.
     */
    private boolean mIsOpen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // Views must be bound before init adds listeners to them. parseIntent must also run before
        // init, because init picks the title and button text from mType.
        ButterKnife.bind(this);
        parseIntent();
        init();
    }

    private void parseIntent() {
        // A missing extra falls back to the phone-binding mode.
        mType = getIntent().getIntExtra(EXTRA_TYPE_PARAM, TYPE_NEW_USER);
    }

    private void init() {
        // This registration is paired with the unregister call in onDestroy, and handleBindEvent
        // is the subscribing method.
        EventBus.getDefault().register(this);
        mTitle.getRightContainer().removeAllViews();
        TextView rightLinmiteDraw = new TextView(this);
        rightLinmiteDraw.setGravity(Gravity.CENTER);
        rightLinmiteDraw.setTextColor(getResources().getColor(R.color.theme));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        rightLinmiteDraw.setText("随便逛逛");
        rightLinmiteDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mType == TYPE_NEW_USER) {
            mTitle.setTitle("绑定手机号");
            mRegister.setText("绑定");
        } else if (mType == TYPE_FORGET_PASSWORD) {
            mTitle.setTitle("找回密码");
            mRegister.setText("确认");
        }

        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field holds non-blank text.
                // Whitespace alone counts as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    DisplayUtils.gone(mDel);
                } else {
                    DisplayUtils.visible(mDel);
                }
            }
        });

        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus highlights only the phone row: the password and SMS rows are
                // deselected and the divider is reset. It then calls Utils.showSoftKeyboard with a
                // delay of 700.
                if (hasFocus) {
                    mPhoneLayout.setSelected(true);
                    mPhone.setSelected(true);
                    mPasswordLayout.setSelected(false);
                    mPassword.setSelected(false);
                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);
                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                    Utils.showSoftKeyboard(mPhone, 700);
                } else {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);

                }
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Same pattern as the phone field, except that no keyboard call is made.
                if (hasFocus) {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);
                    mPasswordLayout.setSelected(true);
                    mPassword.setSelected(true);
                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);
                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                } else {
                    mPassword.setSelected(false);
                    mPasswordLayout.setSelected(false);
                }
            }
        });

        mSms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The divider takes the theme colour only while the SMS field has focus. The other
                // fields reset it when they gain focus, and this field resets it when it loses
                // focus.
                if (hasFocus) {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);
                    mPasswordLayout.setSelected(false);
                    mPassword.setSelected(false);
                    mSmsLayout.setSelected(true);
                    mSms.setSelected(true);
                    mDivider.setBackgroundColor(getResources().getColor(R.color.theme));
                } else {
                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);
                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                }
            }
        });

        // Matches each character that is not an ASCII letter or digit.
        final Pattern pattern = Pattern.compile("[^a-zA-Z0-9]");
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                // Compares the trimmed text with the text stripped of matches. For example, "ab#1"
                // becomes "ab1", which is written back with the cursor at the end. The setText
                // call fires this watcher again, but the second pass has nothing to strip, so it
                // stops.
                String newReal = pattern.matcher(s).replaceAll("").trim();
                if (!str.equals(newReal)) {
                    mPassword.setText(newReal);
                    mPassword.setSelection(newReal.length());
                }
            }
        });

    }


    /**
     * Receives clicks from the four views that the binding class wires up, each through a
     * debouncing listener.
     */
    @OnClick({R.id.del, R.id.time_txt, R.id.see, R.id.register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                registerOrFindbackPassword();
                break;
            case R.id.time_txt:
                // A code is requested only when the trimmed phone passes Utils.checkCellphone and
                // the network is available. The request is also skipped while mTimeTxt is not
                // clickable.
                String phoneStr = mPhone.getText().toString().trim();
                //判断手机号是否合法,给与提示
                if(TextUtils.isEmpty(phoneStr)
                        || !Utils.checkCellphone(phoneStr)) {
                    ToastUtil.showMessage(this,"请输入正确手机号");
                    return;
                }
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.showMessage(this, this.getString(R.string.standard_net_tip));
                    return;
                }
                if (mTimeTxt.isClickable()) {
                    doSmsCode();
                }
                break;
            case R.id.see:
                mIsOpen = !mIsOpen;//取反实现动态切换
                mSee.setImageResource(mIsOpen ? R.mipmap.ic_eye_open : R.mipmap.ic_eye_close);
                mPassword.setInputType(mIsOpen ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPassword.setSelection(mPassword.getText().toString().length());//切换光标始终在最后
                break;
            case R.id.del:
                // Clearing the field also hides the clear icon through the phone watcher.
                mPhone.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order: phone empty, password empty, phone format, SMS code empty,
     * network. The first failure shows a toast and stops. The phone is checked untrimmed here, but
     * it is trimmed before sending.
     */
    private void registerOrFindbackPassword() {
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            ToastUtil.showMessage(this, "请输入手机号");
            return;
        } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
            ToastUtil.showMessage(this, "请输入密码");
            return;
        } else if (!Utils.checkCellphone(mPhone.getText().toString())) {
            ToastUtil.showMessage(this, "请输入正确的手机号");
            return;
        } else if (TextUtils.isEmpty(mSms.getText().toString().trim())) {
            ToastUtil.showMessage(this, "请输入短信验证码");
            return;
        } else if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.showMessage(this, this.getString(R.string.standard_net_tip));
            return;
        }

        if (mType == TYPE_NEW_USER) {
            doRegister();
        } else if (mType == TYPE_FORGET_PASSWORD) {
            doFindbackPassword();
        }
    }

    /**
     * Sends the trimmed phone number. Success restarts the countdown, and an error stops any
     * running countdown.
     */
    private void doSmsCode() {
        SmsRequestParams params = new SmsRequestParams();
        params.tel = mPhone.getText().toString().trim();
        presenter.doSmsRequest(params, new INetCommCallback<SmsBean>() {
            @Override
            public void onResponse(SmsBean bean) {
                // The success toast appears even when bean is null, but only a non-null bean sets
                // the timer state.
                ToastUtil.showMessage(RegisterActivity.this, "获取短信验证码成功");
                if (bean != null) {
                    mSmsStartTime = System.currentTimeMillis();
                    mSmsCode = bean.code;
                    // duration is multiplied by 1000 to get milliseconds. For example, 90 gives
                    // 90000, counted down in 1000 ms steps by the timer built below.
                    MAX_TIME = bean.duration * 1000;
                    // The old countdown is cancelled and then its onFinish is called explicitly,
                    // so its finishing work runs before the new timer replaces it.
                    if (null != mUtils) {
                        mUtils.cancel();
                        mUtils.onFinish();
                    }
                    mUtils = new CountDownTimerUtils(mTimeTxt, MAX_TIME, 1000);
                    mUtils.start();
                    mTip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showMessage(RegisterActivity.this, msg);
                // If no countdown was ever started, there is nothing to reset.
                if (mUtils == null) {
                    return;
                }
                mUtils.cancel();
                mUtils.onFinish();
                if (null != mTip) {
                    mTip.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Sends the trimmed phone, password and SMS code to registerByPhone.
     */
    private void doRegister() {
        PhoneRequestParams params = new PhoneRequestParams();
        params.phone = mPhone.getText().toString().trim();
        params.password = mPassword.getText().toString().trim();
        params.code = mSms.getText().toString().trim();
        presenter.registerByPhone(params, new INetCommCallback<UserBean>() {
            @Override
            public void onError(int code, String msg) {
                // Code -1 gets a fixed timeout message. Any other code shows the message from the
                // server.
                if (code == -1) {
                    ToastUtil.showMessage(Xutils.getContext(), "网络连接超时，请稍后再试");
                } else {
                    ToastUtil.showMessage(Xutils.getContext(), msg);
                }
            }

            @Override
            public void onResponse(UserBean bean) {
                ToastUtil.showMessage(Xutils.getContext(), "绑定手机号成功");
                // The toast is always shown, but the rest is skipped if the activity is already
                // finishing.
                if(isFinishing()) {
                    return;
                }
                UserUtils.saveUserId(bean.user_id);
                BindInfo info = new BindInfo();
                // Posts a BindInfo with type 1 and result true for other subscribers. This class
                // subscribes only to BindEvent.
                info.type = 1;
                info.result = true;
                EventBus.getDefault().post(info);
                // finish only schedules closing, so mergeUserInfo on the next line still runs.
                finish();
                personCenterPresenter.mergeUserInfo(bean.user_id);
              }
        });
    }

    private void doFindbackPassword() {
        PhoneRequestParams params = new PhoneRequestParams();
        params.phone = mPhone.getText().toString().trim();
        params.password = mPassword.getText().toString().trim();
        params.code = mSms.getText().toString().trim();
        presenter.findbackPassword(params, new INetCommCallback<UserBean>() {
            @Override
            public void onError(int code, String msg) {
                // Every error shows the same fixed message; code and msg are ignored.
                ToastUtil.showMessage(Xutils.getContext(),
                        "找回密码失败");
            }

            @Override
            public void onResponse(UserBean bean) {
                ToastUtil.showMessage(Xutils.getContext(), "找回密码成功");
                if(isFinishing()) {
                    return;
                }
                UserUtils.saveUserId(bean.user_id);
                // Code 1 does not match the early return in handleBindEvent. Because this activity
                // is subscribed, it receives its own event and finishes; this callback never calls
                // finish directly.
                BindEvent bindEvent = new BindEvent();
                bindEvent.actionCode = BindHelper.actionType;
                bindEvent.code = 1;
                bindEvent.loginType = "PHONE";
                EventBus.getDefault().post(bindEvent);

                personCenterPresenter.mergeUserInfo(bean.user_id);
            }
        });
    }

    /**
     * Starts the screen in the given mode, normally TYPE_NEW_USER or TYPE_FORGET_PASSWORD.
     */
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_TYPE_PARAM, type);
        context.startActivity(intent);
    }

    /**
     * Delivered on the main thread. Only an event with code 0 and loginType PHONE is ignored; any
     * other BindEvent, from this screen or elsewhere, closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        if(event.code == 0
                && "PHONE".equals(event.loginType)){
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering undoes the registration made in init. Cancelling stops the countdown that
        // was given mTimeTxt.
        EventBus.getDefault().unregister(this);
        if (mUtils != null) {
            mUtils.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the class's simple name. It starts here and ends in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The soft keyboard is hidden every time the screen pauses.
        Utils.hideSoftKeyboard(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
