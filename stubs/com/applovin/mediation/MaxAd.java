/* Stand-in for the ad SDK, which is not served: no ad ever loads here. */
package com.applovin.mediation;

/**
 * Declares no methods, while the SDK's MaxAd has getters such as getAdUnitId.
 */
public interface MaxAd {
}
