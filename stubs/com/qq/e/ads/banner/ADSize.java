// Stand-in for the GDT ad SDK's banner sizes, which can't be had here.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
