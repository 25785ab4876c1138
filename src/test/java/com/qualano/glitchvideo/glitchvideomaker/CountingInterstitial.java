/*
 * Replaces a real interstitial in tests so activities can be checked for how often they request an
 * ad.
 */
package com.qualano.glitchvideo.glitchvideomaker;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/** An interstitial that counts the loads an activity asks of it. */
public class CountingInterstitial extends MaxInterstitialAd {
    public int loads;

    public CountingInterstitial(Activity activity) {
        super("", activity);
    }

    @Override
    public void loadAd() {
        // The override never calls the base method, so no ad load runs and only the counter
        // changes.
        loads++;
    }
}
