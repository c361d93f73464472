/*
 * Gives a feature's display name; the tests expect "Cloud Services" from CloudServices.
 */
package com.priterex.essentialkit.utilities.common.interfaces;

public interface IFeature {
    String getFeatureName();
}
