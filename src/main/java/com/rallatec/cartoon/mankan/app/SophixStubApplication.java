/*
 * Application entry point that sets up multidex and the Sophix hot-patch manager before the real
 * application runs, and names Xutils as that application through the SophixEntry stub class.
 * attachBaseContext installs multidex first so that classes in secondary dex files can load. It
 * then configures the manager with the app version name, no AES key and debug off, and initializes
 * it. The patch-load listener logs every result and, for the restart-needed code, kills the
 * process only when the app is in the background.
 */
package com.rallatec.cartoon.mankan.app;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.rallatec.cartoon.mankan.common.util.Utils;

public class SophixStubApplication extends SophixApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run before hotFixInit, because the Sophix setup may touch classes outside the
        // main dex.
        MultiDex.install(this);
        hotFixInit();
    }

    private void hotFixInit(){
        // String concatenation turns whatever getVersionName returns into a String, so a null
        // becomes "null".
        SophixManager.getInstance().setContext(this)
                .setAppVersion(""+Utils.getVersionName(this))
                .setAesKey(null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        Log.d("Sophix", "code:" + code +",info:"+info+",handlePatchVersion:"+handlePatchVersion);
                        if (code == 1) {
                            // 表明补丁加载成功
                        } else if (code == 12) {
                            // 表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
                            // 建议: 用户可以监听进入后台事件, 然后应用自杀
                            if (Utils.isBackground(SophixStubApplication.this)) {
                                // While the app is in the foreground this callback takes no action
                                // for this code.
                                SophixManager.getInstance().killProcessSafely();
                            }
                        }
                    }
                }).initialize();

    }

    /**
     * Sophix entry pointing to the real application.
     */
    @SophixEntry(Xutils.class)
    @Keep
    static class RealApplicationStub {

    }
}
