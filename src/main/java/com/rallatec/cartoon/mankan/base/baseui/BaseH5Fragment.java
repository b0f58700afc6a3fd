package com.rallatec.cartoon.mankan.base.baseui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallatec.cartoon.mankan.app.JsBridge;

/**
 * The web page of CommonH5Activity and its subclasses. Arguments: "img_url" the page,
 * "is_show_loading" a loading dialog while it loads, "is_lazy" no load of its own (the host calls
 * onRefresh), "needinjectjs" the page gets the app's JsBridge as "JsBridge".
 */
public class BaseH5Fragment extends BaseFragment {

    protected WebView mWebView;
    protected String mUrl;
    private boolean mIsShowLoading;
    private boolean mIsLazy;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString("img_url");
            mIsShowLoading = args.getBoolean("is_show_loading");
            mIsLazy = args.getBoolean("is_lazy");
        }
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (args != null && args.getBoolean(CommonH5Activity.EXTRA_PARAM_NEEDINJECTJS)) {
            mWebView.addJavascriptInterface(new JsBridge(getActivity(), lifeCyclerSubject), "JsBridge");
        }
        // Links open in this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mIsShowLoading) {
                    showLoadingDialog("正在加载中");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        return mWebView;
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        if (!mIsLazy) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Loads the page, or reloads it once it has been loaded.
     */
    public void onRefresh() {
        if (mWebView == null) {
            return;
        }
        if (mWebView.getUrl() == null) {
            mWebView.loadUrl(mUrl);
        } else {
            mWebView.reload();
        }
    }

    public WebView getWebview() {
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.destroy();
    }
}
