// Stand-in for the Mob SDK (ShareSDK's base), which can't be had here: init keeps nothing; shares are answered by the
// cn.sharesdk stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
