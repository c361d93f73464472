/*
 * Tests the Yandex banner, interstitial and rewarded agents under Robolectric: loading on the main
 * looper, event order, targeting and bidding data on requests, load-error codes, revenue parsing
 * and tracking-URL calls. setUp registers an ad and its revenue for each of three units.
 * CAS.targetingOptions is static and read by every request, so clearTargeting resets it to keep
 * one test's targeting out of the next. start() sends each agent's events into one list, which the
 * tests compare in order.
 */
package com.velvovik.adapters.yandex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import com.cleversolutions.ads.android.CAS;
import com.sun.net.httpserver.HttpServer;
import com.velvovik.mediation.MediationAgent;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdInventory;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YandexAgentsTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdInventory.putAd("banner-unit", 0.001);
        AdInventory.putAd("interstitial-unit", 0.0125);
        AdInventory.putAd("rewarded-unit", 0.02);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearTargeting() {
        CAS.targetingOptions.age = 0;
        CAS.targetingOptions.gender = 0;
        CAS.targetingOptions.location = null;
        CAS.targetingOptions.keywords = null;
    }

    private <T extends MediationAgent> T start(T agent) {
        agent.initialize(activity, events::add);
        return agent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsItsViewOnTheMainThreadAndReplacesItOnEachRequest() {
        BannerAgent banner = start(new BannerAgent("banner-unit", null, null));
        banner.setSize(new Size(300, 250));
        banner.requestAd();
        // Still null until idle runs the load on the main looper.
        assertNull(banner.getView());
        idle();

        View first = banner.getView();
        assertTrue(first instanceof BannerAdView);
        // The layout params take the size set before the request.
        assertEquals(300, first.getLayoutParams().width);
        assertEquals(250, first.getLayoutParams().height);
        // A banner reports loaded, then the unit's revenue.
        assertEquals(Arrays.asList("loaded", "revenue paid: 0.001"), events);
        assertTrue(banner.isAdCached());

        banner.requestAd();
        idle();
        // Each request builds a new view instead of reusing the first.
        assertNotSame(first, banner.getView());
        banner.disposeAd();
        idle();
        assertNull(banner.getView());
        assertFalse(banner.isAdCached());
    }

    @Test
    public void interstitialLoadsShowsOnceAndIsGoneAfterDispose() {
        InterstitialAgent interstitial = start(new InterstitialAgent("interstitial-unit", null, null));
        // Showing before any request reports "not ready".
        interstitial.showAd(activity);
        interstitial.requestAd();
        idle();
        assertTrue(interstitial.isAdCached());
        interstitial.showAd(activity);
        // The same ad shown a second time reports "failed to show" instead of another "closed".
        interstitial.showAd(activity);
        interstitial.disposeAd();
        assertFalse(interstitial.isAdCached());
        // Revenue arrives when the ad is shown, before closed.
        assertEquals(Arrays.asList("not ready", "loaded", "revenue paid: 0.0125", "closed",
                "failed to show: The ad has already been shown"), events);
    }

    @Test
    public void rewardedReportsCompletedWhenTheRewardIsGranted() {
        RewardedAgent rewarded = start(new RewardedAgent("rewarded-unit", null, null));
        rewarded.requestAd();
        idle();
        assertTrue(rewarded.isAdCached());
        rewarded.showAd(activity);
        rewarded.disposeAd();
        assertFalse(rewarded.isAdCached());
        // A granted reward reports completed before closed.
        assertEquals(Arrays.asList("loaded", "revenue paid: 0.02", "completed", "closed"), events);
    }

    @Test
    public void requestsCarryTheTargetingTheBiddingDataAndTheDefaultParameters() {
        Location location = new Location("gps");
        CAS.targetingOptions.age = 30;
        CAS.targetingOptions.gender = 2;
        CAS.targetingOptions.location = location;
        // Keywords become context tags, and only the banner request below carries them.
        CAS.targetingOptions.keywords = Set.of("puzzle");
        start(new BannerAgent("banner-unit", "banner-bid", null)).requestAd();
        start(new InterstitialAgent("interstitial-unit", "interstitial-bid", null)).requestAd();
        idle();

        AdRequest banner = AdInventory.lastRequest("banner-unit");
        assertEquals("30", banner.getAge());
        // Gender 2 maps to "female"; below, 1 maps to "male" and 3 to no gender, and age 0 to no
        // age.
        assertEquals("female", banner.getGender());
        assertSame(location, banner.getLocation());
        assertEquals(Arrays.asList("puzzle"), banner.getContextTags());
        assertEquals("banner-bid", banner.getBiddingData());
        assertEquals(YandexUtilsKt.getDefaultParameters(), banner.getParameters());
        AdRequest interstitial = AdInventory.lastRequest("interstitial-unit");
        assertEquals("female", interstitial.getGender());
        assertNull(interstitial.getContextTags());
        assertEquals("interstitial-bid", interstitial.getBiddingData());
        // The default parameters name the adapter network "cas".
        assertEquals("cas", interstitial.getParameters().get("adapter_network_name"));

        CAS.targetingOptions.age = 0;
        CAS.targetingOptions.gender = 1;
        start(new RewardedAgent("rewarded-unit", null, null)).requestAd();
        idle();
        CAS.targetingOptions.gender = 3;
        // A fresh interstitial request replaces what lastRequest returns for the unit.
        start(new InterstitialAgent("interstitial-unit", null, null)).requestAd();
        idle();
        AdRequest rewarded = AdInventory.lastRequest("rewarded-unit");
        assertNull(rewarded.getAge());
        assertEquals("male", rewarded.getGender());
        assertNull(rewarded.getBiddingData());
        assertNull(AdInventory.lastRequest("interstitial-unit").getGender());
    }

    @Test
    public void loadErrorsMapToMediationCodes() {
        // A unit with no ad fails with 3, the same code as Yandex's no fill below.
        start(new InterstitialAgent("unit-without-ads", null, null)).requestAd();
        idle();
        RewardedAgent rewarded = start(new RewardedAgent("rewarded-unit", null, null));
        rewarded.onAdFailedToLoad(new AdRequestError(3, "network"));
        rewarded.onAdFailedToLoad(new AdRequestError(4, "no fill"));
        rewarded.onAdFailedToLoad(new AdRequestError(2, "invalid request"));
        rewarded.onAdFailedToLoad(new AdRequestError(1, "internal"));
        // Traced: Yandex 3 (network) gives 2, 4 (no fill) gives 3, 2 gives 6 and 1 gives 0, the
        // last two also carrying the error text.
        assertEquals(Arrays.asList("failed to load: 3", "failed to load: 2", "failed to load: 3",
                "failed to load: 6 invalid request", "failed to load: 0 internal"), events);
    }

    @Test
    public void revenueIsTheImpressionsRevenueUsdElseNoAmount() {
        InterstitialAgent interstitial = start(new InterstitialAgent("interstitial-unit", null, null));
        // revenueUSD is read as the amount; a missing field, an empty string, text that is not
        // JSON and null impression data all report "revenue paid" with no amount.
        interstitial.onAdImpression(new ImpressionData("{\"revenueUSD\":0.5}"));
        interstitial.onAdImpression(new ImpressionData("{\"currency\":\"USD\"}"));
        interstitial.onAdImpression(new ImpressionData(""));
        interstitial.onAdImpression(new ImpressionData("not json"));
        interstitial.onAdImpression(null);
        assertEquals(Arrays.asList("revenue paid: 0.5", "revenue paid", "revenue paid", "revenue paid",
                "revenue paid"), events);
    }

    @Test
    public void trackingUrlGetsOneGetWithTheOpenRtbAndUserAgentHeaders() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("x-openrtb-version") + " "
                    + exchange.getRequestHeaders().getFirst("User-Agent"));
            // 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // An agent without a URL sends nothing; the banner with one calls it on initialize
            // alone, and the interstitial has by the time it has been shown.
            start(new BannerAgent("banner-unit", null, null));
            start(new BannerAgent("banner-unit", null, url + "/banner"));
            InterstitialAgent interstitial = start(new InterstitialAgent("interstitial-unit", null, url + "/shown"));
            interstitial.requestAd();
            idle();
            interstitial.showAd(activity);

            long deadline = System.currentTimeMillis() + 5000;
            while (requests.size() < 2 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // The extra wait lets any third request arrive, which would break the exact list
            // below.
            Thread.sleep(200);
            // Each GET must carry x-openrtb-version 2.5 and a User-Agent of "CAS/" plus the SDK
            // version.
            String headers = " 2.5 CAS/" + CAS.getSDKVersion();
            assertEquals(Arrays.asList("GET /banner" + headers, "GET /shown" + headers), requests);
        } finally {
            server.stop(0);
        }
    }
}
