/*
 * Stand-in for Yandex Mobile Ads' ImpressionData (com.yandex.mobile.ads.common): the raw JSON of
 * an impression.
 */
package com.yandex.mobile.ads.common;

public class ImpressionData {
    private final String rawData;

    public ImpressionData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }
}
