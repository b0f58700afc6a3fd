// Stand-in for the InMobi ad SDK, which can't be had here: initialising does nothing, and its ads answer that no ad is
// available.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    public static void init(Context context, String accountId) {
    }
}
