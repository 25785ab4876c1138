/*
 * Handles AppLovin MAX native ad callbacks by swapping whatever the container holds for the newly
 * loaded ad view. Only the load callback is overridden.
 */
package app.glitch.video.core.listener;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * Places a loaded native ad view into the screen's ad container.
 */
public class NativeAdListener extends MaxNativeAdListener {
    public Activity activity;
    public FrameLayout container;

    public NativeAdListener(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(MaxNativeAdView adView, MaxAd ad) {
        // Clearing first means that a reload replaces the old ad instead of stacking a second one.
        container.removeAllViews();
        container.addView(adView);
    }
}
