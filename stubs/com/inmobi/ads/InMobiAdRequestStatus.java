// Stand-in for the InMobi ad SDK's request status, which can't be had here: the stand-in InMobiNative hands it to
// onAdLoadFailed to say that no ad is available.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    /**
     * The one status the stand-in gives: no ad to show.
     */
    public static final int NO_FILL = 1;

    private final int statusCode;
    private final String message;

    public InMobiAdRequestStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
