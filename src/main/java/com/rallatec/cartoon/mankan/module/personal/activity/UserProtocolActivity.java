package com.rallatec.cartoon.mankan.module.personal.activity;

import android.content.Context;
import android.content.Intent;

import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;

/**
 * 用户协议: the agreement page in the common web container, under the given title.
 */
public class UserProtocolActivity extends CommonH5Activity {

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra(EXTRA_PARAM_URL, url);
        intent.putExtra(EXTRA_PARAM_TITLE, title);
        context.startActivity(intent);
    }
}
