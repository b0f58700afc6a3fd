/*
 * Base screen that wraps every subclass layout in a shared frame holding a title bar, a content
 * area and a night-mode cover. The setContentView overrides put the subclass's view inside
 * mContent instead of replacing the frame. onCreate sets the orientation and window background,
 * inflates the frame, then sets up the status bar and the title offset. Lifecycle overrides report
 * to the push and analytics services and pass memory warnings to the image loader. They also track
 * saved state, so back presses after onSaveInstanceState are ignored.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.SwipeBackActivity;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;

public class BaseActivity extends SwipeBackActivity {

    protected TitlebarView mTitle;

    protected FrameLayout mContent;

    protected ImageView mCover;

    protected ImmersionBar mImmersionBar;

    /**
     * True from onSaveInstanceState until the next onResume; while it is true, onBackPressed does
     * nothing.
     */
    protected boolean mHasSaveInstanceState;

    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the frame is inflated, because orientation and window background are set
        // there. The call goes to super.setContentView since the overrides below need mContent,
        // which exists only after this inflate.
        onBeforeSetContentView();
        super.setContentView(R.layout.activity_base_layout);
        initView();
    }

    private void initView() {
        mTitle = (TitlebarView)this.findViewById(R.id.title);
        mContent = (FrameLayout)this.findViewById(R.id.content);
        mCover =  (ImageView) this.findViewById(com.rallatec.cartoon.mankan.R.id.cover);
        // The cover is visible only in night mode.
        mCover.setVisibility(SettingManager.getInstance().isNightMode() ? View.VISIBLE : View.GONE);
        initStatusbar();
    }


    protected void initStatusbar() {
        // Immersion bar errors are caught and printed so that the title margin below is still
        // applied; dark status bar text is turned on only where it is supported.
        try {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.init();
            if(ImmersionBar.isSupportStatusBarDarkFont()){
                mImmersionBar.statusBarDarkFont(true).init();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        int statusbarHeight = DisplayUtils.getStatusBarHeight(this);
        // Moves the title down by the status bar height; the cast needs the title's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        linearLayoutParams.topMargin = statusbarHeight;
        mTitle.setLayoutParams(linearLayoutParams);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setTitle(title);
    }

    public void setSubTitle(CharSequence title) {
        mTitle.setSubTitle(title);
    }

    public void setLeftTitle(CharSequence title) {
        mTitle.setLeftText(title);
    }

    public void hideTitlebar() {
        mTitle.setVisibility(View.GONE);
    }

    public void goneTitlebar(){
        DisplayUtils.gone(mTitle);
    }

    public void goneTitleback(){
        DisplayUtils.gone(mTitle.getBack());
    }

    protected void onBeforeSetContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The window background is cleared by default; a subclass overrides
        // isNeedRemoveWindowBackground to keep it.
        if (isNeedRemoveWindowBackground()) {
            getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mImmersionBar != null){
            mImmersionBar.destroy();
        }
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            // A loading dialog still showing is dismissed so it is not left on a finished
            // activity.
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each overload clears mContent first, so a second call replaces the earlier content
        // instead of stacking on it.
        mContent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContent, true);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mContent.addView(view, lp);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view, params);
    }


    public TitlebarView getTitlebarView(){
        return mTitle;
    }


    public FrameLayout getContent() {
        return mContent;
    }

    public void showFragment(Fragment fragment, String tag) {
        // A null fragment is ignored. commitAllowingStateLoss lets the replace go through even
        // after state is saved, and other failures are printed instead of thrown.
        if (fragment == null) {
            return;
        }
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(getContentId(), fragment, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public void addRightView(View view, ViewGroup.LayoutParams param) {
        mTitle.getRightContainer().addView(view, param);
    }

    public void setContentBgColor(int color) {
        mContent.setBackgroundColor(color);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the saved-state flag so back presses work again.
        mHasSaveInstanceState = false;
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHasSaveInstanceState = true;
    }

    @Override
    public void onBackPressed() {
        if (!mHasSaveInstanceState) {
            super.onBackPressed();
        }
    }

    public void showLoadingDialog(CharSequence message) {
        // Each call makes a new dialog and only the latest is kept, so an earlier one left showing
        // is dismissed first.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this,message);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog(){
        // Dismisses without the isShowing check that onDestroy and showLoadingDialog make.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }


    public Activity getActivity(){
        return this;
    }

    /**
     * Container that showFragment replaces into; a subclass may return another id.
     */
    public int getContentId(){
        return R.id.content;
    }

    protected boolean isNeedRemoveWindowBackground(){
        return true;
    }
}
