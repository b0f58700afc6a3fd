/*
 * Shows the charge and consume records in two pager tabs and, for a logged-in user, a logout
 * button. onCreate builds the fragments and titles in the same order and opens the tab named by
 * the intent extra. It also hides logout when no user is logged in. doLogout calls
 * UserUtils.logout; on success it clears the stored id, shows a toast and closes the screen, and
 * on error it shows a failure toast.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.fragment.ChargeFragment;
import com.rallatec.cartoon.mankan.module.login.fragment.ConsumeFragment;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:我的账户（充值记录、消费记录、退出登录）
 */
public class MyAccountActivity extends BaseActivity {

    /**
     * Tab indexes, in the order of the fragments and titles below.
     */
    public static final int TYPE_CHARGE = 0;
    public static final int TYPE_CONSUME = 1;
    /**
     * Read in onCreate with TYPE_CHARGE as the default, so a launch without the extra opens the
     * charge records.
     */
    public static final String EXTRA_TYPE_TAB = "tab";

    SlidingTabLayout mTabLayout;
    ViewPager mPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账户");
        setContentView(R.layout.activity_my_account);
        mTitle.hideDivider();
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mPager = (ViewPager) findViewById(R.id.pager);

        List<Fragment> list = new ArrayList<>();
        list.add(new ChargeFragment());
        list.add(new ConsumeFragment());
        // Fragment order must match the title array on the next line and the TYPE_ constants,
        // because tab index equals page index.
        mPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), list));
        mTabLayout.setViewPager(mPager, new String[]{"充值记录", "消费记录"});
        mTabLayout.setCurrentTab(getIntent().getIntExtra(EXTRA_TYPE_TAB, TYPE_CHARGE));

        View logout = findViewById(R.id.logout);
        // Login state is read once here; the button does not appear or disappear if it changes
        // while the screen is open.
        if (UserUtils.isLogin()) {
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doLogout();
                }
            });
        } else {
            DisplayUtils.gone(logout);
        }
    }

    /**
     * LoginPresenter posts the LogoutEvent before this callback, so the subscribers still read
     * the old id; the stored id is cleared afterwards, which logs the user out.
     */
    private void doLogout() {
        // The dialog is dismissed in both callbacks.
        showLoadingDialog("正在退出");
        UserUtils.logout(lifeCyclerSubject, new INetCommCallback<LogoutBean>() {
            @Override
            public void onResponse(LogoutBean result) {
                dismissLoadingDialog();
                UserUtils.saveUserId("");
                // The application context is used because the activity finishes on the next line.
                ToastUtil.showMessage(Xutils.getContext(), "已退出登录");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // On error the stored id is kept and the screen stays open, so the user is still
                // logged in and can retry.
                dismissLoadingDialog();
                ToastUtil.showMessage(Xutils.getContext(), "退出登录失败");
            }
        });
    }

    /**
     * tab should be TYPE_CHARGE or TYPE_CONSUME; it is stored under EXTRA_TYPE_TAB.
     */
    public static void actionStart(Context context, int tab) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra(EXTRA_TYPE_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics under the class's simple name, closed again in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
