/*
 * Runs each agent type through one cycle under Robolectric and prints every event it reports.
 * Three units get an ad with its revenue; a banner, an interstitial and a rewarded agent are
 * created, requested and, for the full-screen two, shown. A fourth interstitial requests a unit
 * with no ad, so its load and show take the failure path. The main looper is drained after each
 * request, because loading finishes there. At the end all three are disposed, and the banner view
 * and cached flags are printed again.
 */
package com.velvovik.adapters.yandex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvovik.mediation.MediationAgent;
import com.yandex.mobile.ads.common.AdInventory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The mediation SDK's part: creates the agents, requests, shows and disposes their ads, and prints
 * each event they report. Start it with: mvn -q test -Dtest=YandexAdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class YandexAdsExample {
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MediationAgent.EventListener printer(String name) {
        // Builds a listener that prefixes each event with the agent's name.
        return event -> System.out.println(name + ": " + event);
    }

    @Test
    public void run() {
        // The Yandex Mobile Ads stand-in's own call: ads, with their revenue, for three ad units.
        AdInventory.putAd("demo-banner", 0.001);
        AdInventory.putAd("demo-interstitial", 0.0125);
        AdInventory.putAd("demo-rewarded", 0.02);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BannerAgent banner = new BannerAgent("demo-banner", null, null);
        // getView is read inside the loaded event, once the banner view exists.
        banner.initialize(activity, event -> System.out.println("banner: " + event
                + (event.equals("loaded") ? " with view " + banner.getView() : "")));
        banner.requestAd();
        idle();

        InterstitialAgent interstitial = new InterstitialAgent("demo-interstitial", null, null);
        interstitial.initialize(activity, printer("interstitial"));
        interstitial.requestAd();
        idle();
        System.out.println("interstitial: cached " + interstitial.isAdCached());
        interstitial.showAd(activity);

        // Only this agent passes bidding data; the third argument, the tracking URL, is null for
        // all of them.
        RewardedAgent rewarded = new RewardedAgent("demo-rewarded", "bidding-data", null);
        rewarded.initialize(activity, printer("rewarded"));
        rewarded.requestAd();
        idle();
        rewarded.showAd(activity);

        // No ad is registered for this unit, so its request fails and the show that follows has
        // nothing to show.
        InterstitialAgent noAd = new InterstitialAgent("demo-unit-without-ads", null, null);
        noAd.initialize(activity, printer("interstitial without ads"));
        noAd.requestAd();
        idle();
        noAd.showAd(activity);

        banner.disposeAd();
        interstitial.disposeAd();
        rewarded.disposeAd();
        idle();
        System.out.println("after dispose: banner view " + banner.getView() + ", interstitial cached "
                + interstitial.isAdCached() + ", rewarded cached " + rewarded.isAdCached());
    }
}
