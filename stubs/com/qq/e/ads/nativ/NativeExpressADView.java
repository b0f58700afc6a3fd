// Stand-in for the GDT ad SDK's native ad view, which can't be had here. The stand-in NativeExpressAD never loads one, so
// this is only the type the app's lists and callbacks name: an empty view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
