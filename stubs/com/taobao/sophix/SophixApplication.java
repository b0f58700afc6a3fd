// Stand-in for the Sophix hot-fix SDK's stub application, which can't be had here: a plain Application that hands over
// to nothing (the real one would start the @SophixEntry application). See SophixManager.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;

public class SophixApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
