/*
 * Shared Yandex helpers for the three agents: building requests from the global CAS targeting
 * options, reporting impression revenue, mapping load errors and firing tracking pings.
 * createRequest serves the banner view and createRequestConfiguration serves the full-screen
 * loaders, and both attach the same defaultParameters map. Tracking pings run on the IO handler
 * and handle their own failures.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Sent as request parameters by both request builders below.
 */
val defaultParameters = hashMapOf(
    "adapter_network_name" to "cas",
    "adapter_version" to "27.6.0.0",
    "adapter_network_sdk_version" to CAS.getSDKVersion()
)

internal fun createRequest(biddingData: String?): AdRequest {
    val builder = AdRequest.Builder()
    val options = CAS.targetingOptions
    // Age is sent only when it is positive; gender code 1 maps to male, 2 to female, and any other
    // value leaves gender unset.
    if (options.age > 0) builder.setAge(options.age.toString())
    if (options.gender == 1) {
        builder.setGender("male")
    } else if (options.gender == 2) {
        builder.setGender("female")
    }
    val location = options.location
    if (location != null) builder.setLocation(location)
    val keywords = options.keywords
    // Keywords become context tags only in the banner request; the configuration builder below
    // does not send them.
    if (!keywords.isNullOrEmpty()) {
        builder.setContextTags(keywords.toList())
    }
    if (biddingData != null) builder.setBiddingData(biddingData)
    builder.setParameters(defaultParameters)
    return builder.build()
}

internal fun createRequestConfiguration(id: String, biddingData: String?): AdRequestConfiguration {
    val builder = AdRequestConfiguration.Builder(id)
    val options = CAS.targetingOptions
    if (options.age > 0) builder.setAge(options.age.toString())
    if (options.gender == 1) {
        builder.setGender("male")
    } else if (options.gender == 2) {
        builder.setGender("female")
    }
    val location = options.location
    if (location != null) builder.setLocation(location)
    if (biddingData != null) builder.setBiddingData(biddingData)
    builder.setParameters(defaultParameters)
    return builder.build()
}

internal fun MediationAgent.trackRevenue(impressionData: ImpressionData?) {
    // Revenue comes from the revenueUSD field of the raw JSON, so rawData {"revenueUSD":0.0012}
    // reports 0.0012. Null, empty, unparsable or missing data falls through to the no-argument
    // onAdRevenuePaid.
    if (impressionData != null) {
        try {
            if (impressionData.rawData.isNotEmpty()) {
                val json = JSONObject(impressionData.rawData)
                val revenue = json.optDouble("revenueUSD")
                if (!revenue.isNaN()) {
                    onAdRevenuePaid(revenue, 0)
                    return
                }
            }
        } catch (t: Throwable) {
            warning("$t")
        }
    }
    onAdRevenuePaid()
}

// Maps Yandex request error codes to the mediation error codes
internal fun MediationAgent.handleLoadError(error: AdRequestError) {
    when (error.code) {
        3 -> {
            onAdFailedToLoad(2)
        }
        4 -> {
            onAdFailedToLoad(3)
        }
        2 -> {
            // Code 2 keeps the Yandex description together with mediation code 6; unlisted codes
            // pass the description with code 0.
            onAdFailedToLoad(error.description, 6)
        }
        else -> {
            onAdFailedToLoad(error.description, 0)
        }
    }
}

internal fun sendTrackingRequest(trackingUrl: String?) {
    if (trackingUrl != null) {
        CASHandler.postIO {
            pingUrl(trackingUrl)
        }
    }
}

private fun pingUrl(trackingUrl: String) {
    var connection: HttpURLConnection? = null
    try {
        connection = URL(trackingUrl).openConnection() as HttpURLConnection
        connection.apply {
            setRequestProperty("x-openrtb-version", "2.5")
            setRequestProperty("User-Agent", "CAS/${CAS.getSDKVersion()}")
            connect()
            // Reading the response code makes the request complete; its value is ignored.
            responseCode
        }
    } catch (t: Throwable) {
        // Failures are only printed and never reach the caller.
        t.printStackTrace()
    } finally {
        connection?.disconnect()
    }
}
