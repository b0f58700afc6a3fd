/*
 * A static screen: onCreate sets the title and layout, then writes the build's version name into
 * the version view. onResume and onPause report the page start and end to analytics.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.BuildConfig;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;

/**
 * 关于我们: the app's icon, name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        // The layout must be set before findViewById on the next line, or the version view is not
        // found.
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
