package com.rallatec.cartoon.mankan.common.urlrouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.module.home.activity.ContinueCartoonActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.RankingListActivity;

/**
 * Opens the screen a link names. http(s) links open in CommonH5Activity. In-app links look like
 * client://kanshu/<page>?title=排行&classs=d...; every query parameter is passed to the page as a
 * string extra of the same name (the pages read title, classs, types, load_status, is_pay...):
 * <ul>
 * <li>strip: 条漫 list (ContinueCartoonActivity)</li>
 * <li>finish, free, new_books: book lists by those filters (NewSubTwoHomeBookListActivity)</li>
 * <li>ranking: 排行 (RankingListActivity)</li>
 * </ul>
 * Other links do nothing. Usage: UrlRouter.from(context).requestCode(0).jump(url); with a
 * request code the page is opened for a result.
 */
public class UrlRouter {
    private static final String TAG = "UrlRouter";
    private static final String SCHEME_CLIENT = "client";
    private static final String HOST_KANSHU = "kanshu";

    private final Context mContext;
    private int mRequestCode = -1;

    private UrlRouter(Context context) {
        mContext = context;
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    public UrlRouter requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void jump(String url) {
        if (TextUtils.isEmpty(url) || mContext == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Intent intent = new Intent(mContext, CommonH5Activity.class);
            intent.putExtra(CommonH5Activity.EXTRA_PARAM_URL, url);
            intent.putExtra(CommonH5Activity.EXTRA_PARAM_NEEDINJECTJS, true);
            start(intent);
        } else if (SCHEME_CLIENT.equals(scheme) && HOST_KANSHU.equals(uri.getHost())) {
            Class<? extends Activity> page = getPage(uri.getLastPathSegment());
            if (page == null) {
                Log.w(TAG, "no page for " + url);
                return;
            }
            Intent intent = new Intent(mContext, page);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            start(intent);
        } else {
            Log.w(TAG, "unknown link " + url);
        }
    }

    private static Class<? extends Activity> getPage(String name) {
        if (name == null) {
            return null;
        }
        switch (name) {
            case "strip":
                return ContinueCartoonActivity.class;
            case "finish":
            case "free":
            case "new_books":
                return NewSubTwoHomeBookListActivity.class;
            case "ranking":
                return RankingListActivity.class;
            default:
                return null;
        }
    }

    private void start(Intent intent) {
        if (mContext instanceof Activity) {
            if (mRequestCode >= 0) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
