/*
 * Wraps a Yandex inline banner view as a mediation banner agent. onRequestMainThread tears down
 * any previous view, builds a fresh BannerAdView sized from the agent's size, registers this agent
 * as its listener and starts the load, and getView exposes that view. Load failures and
 * impressions go to the package's shared helpers. Disposal passes the view to destroyMainThread
 * before clearing the reference.
 */
package com.velvovik.adapters.yandex

import android.view.View
import com.velvovik.mediation.MediationBannerAgent
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class BannerAgent(
    placement: String,
    private val biddingData: String? = null,
    private val trackingUrl: String? = null
) : MediationBannerAgent(placement), BannerAdEventListener {

    private var bannerView: BannerAdView? = null

    init {
        setWaitForPayments(true)
    }

    override fun getView(): BannerAdView? {
        return bannerView
    }

    fun setBannerView(view: BannerAdView?) {
        bannerView = view
    }

    override fun create() {
        // Pings the tracking URL on the IO handler; when no URL was given, nothing is sent.
        sendTrackingRequest(trackingUrl)
    }

    override fun disposeAd() {
        super.disposeAd()
        destroyMainThread(view)
        setBannerView(null)
    }

    override fun onRequestMainThread() {
        view?.run {
            // A failing destroy of the old view is only logged, so the new request still goes
            // ahead.
            try {
                setBannerAdEventListener(null)
                destroy()
            } catch (t: Throwable) {
                warning("Destroy view: $t")
            }
        }
        setBannerView(null)
        // The context is read once, so the view and its inline size use the same one.
        val context = context
        val newView = BannerAdView(context)
        newView.visibility = View.VISIBLE
        // The view may refuse to become visible when ads are blocked
        if (newView.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }
        // The view is stored only after the visibility check, so a blocked attempt leaves getView
        // returning null.
        setBannerView(newView)
        newView.setAdUnitId(placementId)
        newView.setAdSize(BannerAdSize.inlineSize(context, size.width, size.height))
        newView.setBannerAdEventListener(this)
        newView.layoutParams = createAdaptiveLayout()
        newView.loadAd(createRequest(biddingData))
    }

    override fun onAdLoaded() {
        view?.layoutParams = createAdaptiveLayout()
        super.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        handleLoadError(error)
    }

    override fun onImpression(impressionData: ImpressionData?) {
        trackRevenue(impressionData)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        // Only a BannerAdView target is unhooked and destroyed here; other targets get just the
        // base handling.
        if (target is BannerAdView) {
            target.setBannerAdEventListener(null)
            target.destroy()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }
}
