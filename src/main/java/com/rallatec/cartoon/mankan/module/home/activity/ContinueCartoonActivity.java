/*
 * Shows a SmallCartoonFragment tagged "continue", titled from the intent's "title" extra.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.module.home.fragment.SmallCartoonFragment;

/**
 * 继续观看
 */

public class ContinueCartoonActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        showFragment(new SmallCartoonFragment(),"continue");
    }

    /**
     * 启动方法
     */
    public static void actionStart(Context context) {
        // Adds no extras, so the "title" extra read in onCreate is absent when this starter is
        // used.
        Intent intent = new Intent(context, ContinueCartoonActivity.class);
        context.startActivity(intent);
    }
}
