// Stand-in for the 360 Torch ad SDK, which can't be had here: initialising does nothing (the app has no Torch ad calls
// besides it).
package com.ak.torch.shell;

import android.content.Context;

public class TorchAd {
    public static void initSdk(Context context, boolean debug, boolean useTestServer) {
    }
}
