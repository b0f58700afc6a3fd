/*
 * Shows one book's reward ranking. actionStart puts the book id into the intent under
 * EXTRA_BOOK_ID, and onCreate sets the title and shows a RewardListFragment tagged "reward_list"
 * through BaseActivity.showFragment.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.module.pay.fragment.RewardListFragment;

/**
 * 打赏榜: hosts RewardListFragment, which reads the book id from this activity's "book_id" extra.
 */
public class RewardListActivity extends BaseActivity {

    public static final String EXTRA_BOOK_ID = "book_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打赏榜");
        showFragment(new RewardListFragment(), "reward_list");
    }

    public static void actionStart(Context context, String bookId) {
        Intent intent = new Intent(context, RewardListActivity.class);
        // The id is stored as passed, null included; the fragment receives exactly this value.
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
