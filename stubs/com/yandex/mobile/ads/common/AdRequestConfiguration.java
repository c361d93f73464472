/*
 * Stand-in for Yandex Mobile Ads' AdRequestConfiguration (com.yandex.mobile.ads.common): a request
 * for a full-screen ad of one ad unit.
 */
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration extends AdRequest {
    private final String adUnitId;

    AdRequestConfiguration(Builder builder) {
        super(builder);
        adUnitId = builder.adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder extends AdRequest.Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(this);
        }
    }
}
