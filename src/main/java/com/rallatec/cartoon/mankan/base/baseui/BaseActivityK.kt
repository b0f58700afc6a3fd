/*
 * Base activity that locks the screen to portrait, removes the window background, sets up the
 * immersive status bar with dark icons where supported, and manages a lazily created loading
 * dialog. Its lifecycle hooks forward to the push and analytics agents, trim image caches under
 * memory pressure, and ignore back presses once state has been saved.
 */
package com.rallatec.cartoon.mankan.base.baseui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem

import cn.jpush.android.api.JPushInterface

import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.util.Utils
import com.rallatec.cartoon.mankan.common.view.LoadingDialog
import com.rallatec.cartoon.mankan.common.view.swipebacklayout.SwipeBackActivity

open class BaseActivityK : SwipeBackActivity(), IMvpView {

    lateinit var mImmersionBar: ImmersionBar
    lateinit var mLoadingDialog: LoadingDialog
    /**
     * Set true in onSaveInstanceState and reset in onResume; while it is true, onBackPressed does
     * nothing.
     */
    var mHasSaveInstanceState: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBeforeSetContentView()
        initStatusbar()
    }

    open fun initStatusbar() {
        // Errors from the status bar library are printed and swallowed, so mImmersionBar may stay
        // uninitialized, and onDestroy checks for that case.
        try {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.keyboardEnable(true).init()
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                // Calls init a second time so the dark font setting is applied on top of the first
                // init.
                mImmersionBar.statusBarDarkFont(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置竖屏
     */
    fun onBeforeSetContentView() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (isNeedRemoveWindowBackground()) {
            // Subclasses keep the window background by overriding isNeedRemoveWindowBackground to
            // return false.
            window.setBackgroundDrawable(null)
        }
    }

    protected open fun isNeedRemoveWindowBackground() = true


    override fun onDestroy() {
        // The isInitialized checks prevent UninitializedPropertyAccessException when the dialog
        // was never shown or the status bar setup failed.
        if (::mLoadingDialog.isInitialized)
            mLoadingDialog.dismiss()
        super.onDestroy()
        if (::mImmersionBar.isInitialized)
            mImmersionBar.destroy()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        GlideImageLoader.trimMemory(this, level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GlideImageLoader.clearMemory(this)
    }

    override fun onResume() {
        super.onResume()
        mHasSaveInstanceState = false
        JPushInterface.onResume(this)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        MobclickAgent.onPause(this)
        Utils.hideSoftKeyboard(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mHasSaveInstanceState = true
    }

    override fun onBackPressed() {
        if (!mHasSaveInstanceState)
            super.onBackPressed()
    }

    override fun showLoading(message: String?) {

        // The dialog is built once with the first message; later calls reuse it and ignore any new
        // message.
        if (!::mLoadingDialog.isInitialized) {
            mLoadingDialog = LoadingDialog(this, message)
        }
        mLoadingDialog.show()
    }

    override fun dismissLoading() {
        if (::mLoadingDialog.isInitialized)
            mLoadingDialog.dismiss()
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home button closes the activity.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
