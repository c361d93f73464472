/*
 * The ad server of the Yandex Mobile Ads stand-in (com.yandex.mobile.ads), an ad service that no
 * registry here serves. The example or a test puts an ad, with its revenue, for an ad unit id; a
 * load for that id fills, and a load for any other fails with code 4, no fill. Answers come on the
 * main thread.
 */
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

public final class AdInventory {
    private static final Map<String, Double> ADS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, AdRequest> REQUESTS = Collections.synchronizedMap(new HashMap<>());

    /**
     * The stand-in's own call: every later load for the ad unit id fills, with this revenue.
     */
    public static void putAd(String adUnitId, double revenueUSD) {
        ADS.put(adUnitId, revenueUSD);
    }

    /**
     * The stand-in's own call: the last request that a load for the ad unit id sent.
     */
    public static AdRequest lastRequest(String adUnitId) {
        return REQUESTS.get(adUnitId);
    }

    public static void load(String adUnitId, AdRequest request, DoubleConsumer onFilled, Consumer<AdRequestError> onFailed) {
        REQUESTS.put(adUnitId, request);
        Double revenueUSD = ADS.get(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (revenueUSD != null) {
                onFilled.accept(revenueUSD);
            } else {
                onFailed.accept(new AdRequestError(4, "Ad request completed successfully, but there are no ads available."));
            }
        });
    }

    public static ImpressionData impressionOf(double revenueUSD) {
        return new ImpressionData("{\"revenueUSD\":" + revenueUSD + "}");
    }
}
