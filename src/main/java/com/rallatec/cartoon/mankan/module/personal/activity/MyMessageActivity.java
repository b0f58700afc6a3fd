/*
 * Shows the user's messages as two swipeable tabs, notifications and comments, in a pager driven
 * by a sliding tab strip. The tab to open first comes from an int intent extra that actionStart
 * writes and parseIntent reads. That value is read before the layout is built and applied only
 * after the pager and tabs are wired. onResume and onPause report page start and end to
 * MobclickAgent, using the class's simple name as the page name.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.personal.fragment.CommentFragment;
import com.rallatec.cartoon.mankan.module.personal.fragment.MessageNotifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:我的消息
 */
public class MyMessageActivity extends BaseActivity {


    /**
     * Tab indices that match the order fragments are added in onCreate: 0 selects
     * MessageNotifyFragment and 1 selects CommentFragment.
     */
    public static final int TYPE_NOTIFY_MSG = 0;
    public static final int TYPE_NOTIFY_COMMENT = 1;
    /**
     * Intent extra key that carries the starting tab index from actionStart to parseIntent.
     */
    public static final String EXTRA_TYPE_TAB = "tab";

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.pager)
    EnableViewPager mPager;

    /**
     * Starting tab index, set by parseIntent before setCurrentTab uses it.
     */
    int mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        setTitle("我的消息");
        setContentView(R.layout.activity_my_msg_layout);
        // Binding must come after setContentView because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        mTitle.hideDivider();

        List<Fragment> list = new ArrayList<>();
        list.add(new MessageNotifyFragment());
        list.add(new CommentFragment());

        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(adapter);
        // Titles are matched to pages by position, so the first title labels the first fragment in
        // the list.
        mTabLayout.setViewPager(mPager, new String[]{"通知", "评论"});
        mTabLayout.setCurrentTab(mType);
    }

    private void parseIntent() {
        // If the extra is missing, this falls back to the notification tab.
        mType = getIntent().getIntExtra(EXTRA_TYPE_TAB, TYPE_NOTIFY_MSG);
    }

    public static void actionStart(Context context) {
        actionStart(context, 0);
    }

    public static void actionStart(Context context, int tab) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra(EXTRA_TYPE_TAB, tab);
        context.startActivity(intent);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
