/*
 * Stand-in for Yandex Mobile Ads' BannerAdView (com.yandex.mobile.ads.banner). A banner that loads
 * is shown at once, so its impression follows; a destroyed view reports nothing more.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdInventory;
import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends View {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdInventory.load(adUnitId, request, revenueUSD -> {
            if (listener != null) {
                listener.onAdLoaded();
                listener.onImpression(AdInventory.impressionOf(revenueUSD));
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    /**
     * Only drops the listener, where the SDK's destroy also releases the banner's resources.
     */
    public void destroy() {
        listener = null;
    }
}
