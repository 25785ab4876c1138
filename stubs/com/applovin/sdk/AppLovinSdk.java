/* Stand-in for the ad SDK, which is not served: no ad ever loads here. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * Returns a new object on each call, while the SDK returns one shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    /** Nothing to start: the stand-in serves no ads. */
    public void initializeSdk() {
    }
}
