/* Stand-in for the ad SDK, which is not served: no ad ever loads here. */
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;

public abstract class MaxNativeAdListener {
    public abstract void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad);
}
