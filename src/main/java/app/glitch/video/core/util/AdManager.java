/*
 * Static AppLovin helpers: one starts the SDK, the other adds a MAX banner to a layout.
 */
package app.glitch.video.core.util;

import android.app.Activity;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

public class AdManager {
    public static void init(Activity activity) {
        AppLovinSdk.getInstance(activity).initializeSdk();
    }

    public static void showBanner(Activity activity, LinearLayout layout) {
        // Each call builds a new banner, so calling this twice for one layout adds two banners.
        MaxAdView adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", activity);
        layout.addView(adView);
        adView.loadAd();
    }
}
