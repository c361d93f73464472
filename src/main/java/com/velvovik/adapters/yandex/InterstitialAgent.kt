/*
 * Loads and shows a Yandex interstitial through the mediation agent lifecycle. onRequestMainThread
 * creates an InterstitialAdLoader with this agent as load listener and a configuration built from
 * the placement and bidding data. A successful load stores the ad in disposableAd, which
 * isAdCached and showAd depend on. Showing attaches this agent as the ad's event listener, so
 * impression, show-failure and dismissal events reach the mediation callbacks, and disposal drops
 * both the ad and the loader.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class InterstitialAgent(
    placement: String,
    private val biddingData: String? = null,
    private val trackingUrl: String? = null
) : MediationAgent(placement), InterstitialAdEventListener, InterstitialAdLoadListener {

    private var disposableAd: InterstitialAd? = null
    private var adLoader: InterstitialAdLoader? = null

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    override fun disposeAd() {
        super.disposeAd()
        disposableAd = null
        adLoader = null
    }

    override fun isAdCached(): Boolean {
        // Needs both the base state and a stored ad, so after disposal this is false whatever the
        // base reports.
        return super.isAdCached() && disposableAd != null
    }

    override fun onRequestMainThread() {
        val loader = InterstitialAdLoader(context)
        loader.setAdLoadListener(this)
        loader.loadAd(createRequestConfiguration(placementId, biddingData))
        adLoader = loader
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        disposableAd = interstitialAd
        onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        handleLoadError(error)
    }

    override fun showAd(activity: Activity) {
        val ad = disposableAd
        // Without a loaded ad the base is told the ad is not ready, and no tracking ping is sent.
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.setAdEventListener(this)
        ad.show(activity)
        // The tracking ping follows the show call and is skipped when no URL was given.
        sendTrackingRequest(trackingUrl)
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        trackRevenue(impressionData)
    }

    override fun onAdFailedToShow(adError: AdError) {
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdDismissed() {
        onAdClosed()
    }
}
