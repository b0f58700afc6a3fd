// Stand-in for the AdHub ad SDK, which can't be had here: initialising does nothing, and its ads answer that no ad is
// available.
package com.hubcloud.adhubsdk;

import android.content.Context;

public class AdHub {
    public static void initialize(Context context, String appId) {
    }
}
