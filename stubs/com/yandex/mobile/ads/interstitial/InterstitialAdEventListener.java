/*
 * Stand-in for Yandex Mobile Ads' InterstitialAdEventListener (com.yandex.mobile.ads.interstitial).
 */
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface InterstitialAdEventListener {
    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdImpression(ImpressionData impressionData);
}
