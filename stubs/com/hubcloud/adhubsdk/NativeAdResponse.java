// Stand-in for the AdHub ad SDK's native ad content, which can't be had here. The stand-in NativeAd never loads an ad, so
// this is only the type the app's listener names.
package com.hubcloud.adhubsdk;

import java.util.List;

public interface NativeAdResponse {
    String getHeadline();

    List<String> getTexts();

    String getImageUrl();

    String getIconUrl();
}
