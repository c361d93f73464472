/*
 * Loads and shows a Yandex rewarded ad through the mediation agent lifecycle, in the same way as
 * the interstitial adapter. Each request creates a loader with this agent as its load listener,
 * and the loaded ad lands in disposableAd, which gates both isAdCached and showAd. Once shown, the
 * ad reports to this agent: a granted reward becomes onAdCompleted, impressions become revenue and
 * dismissal becomes onAdClosed. Disposal clears the stored ad and loader.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class RewardedAgent(
    placement: String,
    private val biddingData: String? = null,
    private val trackingUrl: String? = null
) : MediationAgent(placement), RewardedAdEventListener, RewardedAdLoadListener {

    private var disposableAd: RewardedAd? = null
    private var rewardedLoader: RewardedAdLoader? = null

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    override fun disposeAd() {
        super.disposeAd()
        disposableAd = null
        rewardedLoader = null
    }

    override fun isAdCached(): Boolean {
        // Both the base state and a stored ad are required, so disposal alone makes this false.
        return super.isAdCached() && disposableAd != null
    }

    override fun onRequestMainThread() {
        val loader = RewardedAdLoader(context)
        loader.setAdLoadListener(this)
        loader.loadAd(createRequestConfiguration(placementId, biddingData))
        rewardedLoader = loader
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        disposableAd = rewarded
        onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        handleLoadError(error)
    }

    override fun showAd(activity: Activity) {
        val ad = disposableAd
        // With no loaded ad the base is told it is not ready, and no tracking ping is sent.
        if (ad == null) {
            onAdNotReadyToShow()
            return
        }
        ad.setAdEventListener(this)
        ad.show(activity)
        sendTrackingRequest(trackingUrl)
    }

    override fun onRewarded(reward: Reward) {
        onAdCompleted()
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        trackRevenue(impressionData)
    }

    override fun onAdFailedToShow(adError: AdError) {
        // The Yandex error is wrapped in a plain Exception that carries only its description.
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdDismissed() {
        onAdClosed()
    }
}
