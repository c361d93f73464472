/*
 * Stand-in for Yandex Mobile Ads' RewardedAdEventListener (com.yandex.mobile.ads.rewarded).
 */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);
}
