/*
 * Stand-in for Yandex Mobile Ads' RewardedAd (com.yandex.mobile.ads.rewarded). An ad shows once:
 * its impression, the reward, then its dismissal; a second show fails.
 */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdInventory;

public class RewardedAd {
    private final double revenueUSD;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(double revenueUSD) {
        this.revenueUSD = revenueUSD;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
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
        listener.onRewarded(new Reward());
        listener.onAdDismissed();
    }
}
