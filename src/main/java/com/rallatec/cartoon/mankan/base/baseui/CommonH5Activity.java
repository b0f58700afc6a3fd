/*
 * Web container activity that hosts a BaseH5Fragment. Callers start it through actionStart, which
 * puts the URL, title, extra bundle and inject flag into the intent. onCreate reads them in
 * parseIntent, then copies them into the fragment's arguments in showH5Fragment. Both the
 * title-bar back button and system back first step back through web history and leave the page
 * only when there is none. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

/**
 * 通用webView容器
 */
public class CommonH5Activity extends BaseActivity {
	public static final String EXTRA_PARAM_EXTEND = "extend";
	public static final String EXTRA_PARAM_URL = "url";
	public static final String EXTRA_IS_SHOW_LOADING = "is_show_loading";
	public static final String EXTRA_PARAM_TITLE = "title";
	public static final String EXTRA_PARAM_NEEDINJECTJS = "needinjectjs";

	protected String mUrl;//网址笔记跳转的网址
	/**
	 * Read from the intent with a default of false; actionStart does not put this extra.
	 */
	protected boolean isShowLoading;
	private String mTitle;
	protected Bundle mExtendParams;
	protected boolean mNeedInjectJs;
	protected BaseH5Fragment mFragment;

	/**
	 * Static, so it is shared by every actionStart call, whatever the URL.
	 */
	private static long sClickTime;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before showH5Fragment, which copies these fields into the fragment arguments.
		parseIntent();
		showH5Fragment();
		getTitlebarView().getLeftContainer().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFragment.getWebview().canGoBack()) {
					mFragment.getWebview().goBack();
				} else {
					finish();
				}
			}
		});
	}

	private void parseIntent() {
		mUrl = getIntent().getStringExtra(EXTRA_PARAM_URL);
		mTitle = getIntent().getStringExtra(EXTRA_PARAM_TITLE);
		mExtendParams = getIntent().getBundleExtra(EXTRA_PARAM_EXTEND);
		isShowLoading = getIntent().getBooleanExtra(EXTRA_IS_SHOW_LOADING, false);
		mNeedInjectJs = getIntent().getBooleanExtra(EXTRA_PARAM_NEEDINJECTJS, false);
		if (!TextUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		}
	}

	protected void showH5Fragment() {
		BaseH5Fragment fragment = provideH5Fragment();
		Bundle bundle = new Bundle();
		// The URL is stored under the key "img_url", not EXTRA_PARAM_URL.
		bundle.putString("img_url", mUrl);
		bundle.putBoolean(EXTRA_IS_SHOW_LOADING, isShowLoading);
		bundle.putBundle(EXTRA_PARAM_EXTEND, mExtendParams);
		bundle.putBoolean(EXTRA_PARAM_NEEDINJECTJS, mNeedInjectJs);
		fragment.setArguments(bundle);
		// The tag is the runtime class's simple name, so a subclass gets its own tag.
		showFragment(fragment, getClass().getSimpleName());
		mFragment = fragment;
	}

	/**
	 * Subclasses override this to supply their own fragment type.
	 */
	protected BaseH5Fragment provideH5Fragment() {
		return new BaseH5Fragment();
	}

	public static void actionStart(Context context, String url, @Nullable String title, Bundle extendParams, boolean needInjectJs) {
		// Uses request code 0.
		actionStart(context, url, title, extendParams, 0, needInjectJs);
	}

	public static void actionStart(Context context, String url, @Nullable String title, Bundle extendParams, int requestCode, boolean needInjectJs) {
		// Example: a call at 1000 ms starts the page; a call at 1300 ms returns without starting;
		// a call at 1600 ms starts again.
		if (System.currentTimeMillis() - sClickTime < 500) {//防重复点击
			return;
		}
		sClickTime = System.currentTimeMillis();
		Intent intent = new Intent(context, CommonH5Activity.class);
		intent.putExtra(CommonH5Activity.EXTRA_PARAM_URL, url);
		intent.putExtra(CommonH5Activity.EXTRA_PARAM_TITLE, title);
		intent.putExtra(CommonH5Activity.EXTRA_PARAM_EXTEND, extendParams);
		intent.putExtra(CommonH5Activity.EXTRA_PARAM_NEEDINJECTJS, needInjectJs);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void actionStart(Context context, String url, @Nullable String title) {
		// No extra bundle, and JS injection turned on.
		actionStart(context, url, title, null, true);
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

	@Override
	public void onBackPressed() {
		// Guards against a fragment that is not yet attached or has no WebView yet.
		if (mFragment != null && mFragment.isAdded() && mFragment.getWebview() != null) {
			WebView webView = mFragment.getWebview();
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			}
		}
		super.onBackPressed();
	}
}
