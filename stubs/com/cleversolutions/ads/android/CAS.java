/*
 * Stand-in for the mediation SDK's CAS entry point (com.cleversolutions.ads.android), its maker's
 * code, which is not fetched: the SDK version and the targeting that the app set.
 */
package com.cleversolutions.ads.android;

import android.location.Location;

import java.util.Set;

public final class CAS {
    public static final TargetingOptions targetingOptions = new TargetingOptions();

    /**
     * Fixed here, unlike the real SDK's version.
     */
    public static String getSDKVersion() {
        return "4.0.0";
    }

    /**
     * What the app tells about its user: age 0 is unknown; gender 1 is male, 2 female, others
     * unknown.
     */
    public static final class TargetingOptions {
        public int age;
        public int gender;
        public Location location;
        public Set<String> keywords;
    }
}
