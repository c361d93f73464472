/*
 * Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.mobile.ads.common): the targeting that a
 * load sends.
 */
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.List;
import java.util.Map;

public class AdRequest {
    private final String age;
    private final String gender;
    private final Location location;
    private final List<String> contextTags;
    private final String biddingData;
    private final Map<String, String> parameters;

    AdRequest(Builder builder) {
        age = builder.age;
        gender = builder.gender;
        location = builder.location;
        contextTags = builder.contextTags;
        biddingData = builder.biddingData;
        parameters = builder.parameters;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public Location getLocation() {
        return location;
    }

    public List<String> getContextTags() {
        return contextTags;
    }

    public String getBiddingData() {
        return biddingData;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public static class Builder {
        private String age;
        private String gender;
        private Location location;
        private List<String> contextTags;
        private String biddingData;
        private Map<String, String> parameters;

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            this.contextTags = contextTags;
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
