/*
 * Stand-in for Yandex Mobile Ads' InterstitialAdLoader (com.yandex.mobile.ads.interstitial).
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdInventory;
import com.yandex.mobile.ads.common.AdRequestConfiguration;

public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    /**
     * This stub ignores the context, unlike the library's loader, which loads ads with it.
     */
    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        AdInventory.load(configuration.getAdUnitId(), configuration,
                revenueUSD -> listener.onAdLoaded(new InterstitialAd(revenueUSD)), error -> listener.onAdFailedToLoad(error));
    }
}
