/*
 * Stand-in for Yandex Mobile Ads' Reward (com.yandex.mobile.ads.rewarded).
 */
package com.yandex.mobile.ads.rewarded;

public class Reward {
    /**
     * Carries no amount or type, unlike the SDK's Reward.
     */
    Reward() {
    }
}
