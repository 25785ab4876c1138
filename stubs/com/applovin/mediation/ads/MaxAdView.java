/* Stand-in for the ad SDK, which is not served: no ad ever loads here. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    /**
     * The ad unit id is ignored; the SDK's view loads ads for it.
     */
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    /** Starts nothing: the banner stays empty. */
    public void loadAd() {
    }
}
