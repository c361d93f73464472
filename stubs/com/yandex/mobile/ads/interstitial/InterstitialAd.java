/*
 * Stand-in for Yandex Mobile Ads' InterstitialAd (com.yandex.mobile.ads.interstitial). An ad shows
 * once: its impression, then its dismissal; a second show fails.
 */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdInventory;

public class InterstitialAd {
    private final double revenueUSD;
    private InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd(double revenueUSD) {
        this.revenueUSD = revenueUSD;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and nothing is drawn, where the SDK shows the ad over it.
     */
    public void show(Activity activity) {
        if (shown) {
            listener.onAdFailedToShow(new AdError("The ad has already been shown"));
            return;
        }
        shown = true;
        listener.onAdImpression(AdInventory.impressionOf(revenueUSD));
        listener.onAdDismissed();
    }
}
