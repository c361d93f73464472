/*
 * Stand-in for Yandex Mobile Ads' RewardedAdLoader (com.yandex.mobile.ads.rewarded).
 */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdInventory;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    /**
     * This stub ignores the context, unlike the library's loader, which loads ads with it.
     */
    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        AdInventory.load(configuration.getAdUnitId(), configuration,
                revenueUSD -> listener.onAdLoaded(new RewardedAd(revenueUSD)), error -> listener.onAdFailedToLoad(error));
    }
}
