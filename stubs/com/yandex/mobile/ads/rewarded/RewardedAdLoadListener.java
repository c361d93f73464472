/*
 * Stand-in for Yandex Mobile Ads' RewardedAdLoadListener (com.yandex.mobile.ads.rewarded).
 */
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

public interface RewardedAdLoadListener {
    void onAdLoaded(RewardedAd rewarded);

    void onAdFailedToLoad(AdRequestError error);
}
