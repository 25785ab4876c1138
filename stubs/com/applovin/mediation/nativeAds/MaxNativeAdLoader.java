/* Stand-in for the ad SDK, which is not served: no ad ever loads here. */
package com.applovin.mediation.nativeAds;

import android.content.Context;

public class MaxNativeAdLoader {
    public MaxNativeAdListener listener;

    /**
     * Both arguments are ignored; the SDK's loader loads for this ad unit.
     */
    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Starts nothing and calls no listener back. */
    public void loadAd() {
    }
}
