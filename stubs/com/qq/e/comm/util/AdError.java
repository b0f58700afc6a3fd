// Stand-in for the GDT ad SDK's error, which can't be had here: the stand-in ads hand it to onNoAD to say that no ad is
// available.
package com.qq.e.comm.util;

public class AdError {
    /**
     * The one error the stand-ins give: no ad to show.
     */
    public static final int NO_AD = 5000;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The "no ad" error.
     */
    public static AdError noAd() {
        return new AdError(NO_AD, "暂无广告");
    }
}
