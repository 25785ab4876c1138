/*
 * Builds the home screen and routes its two buttons to the saved-creations list and the device
 * video picker. On creation it tints the status bar, starts loading a native ad into its container
 * and an interstitial, and asks for storage and camera permissions if either storage permission is
 * missing. Each button tap starts the next activity first and then shows the interstitial only if
 * one is loaded. The interstitial reports to this activity, which reloads it right after each
 * display so that a later tap can show a fresh ad.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.videoeditorstar.starmaker.video.R;

import app.glitch.video.core.listener.NativeAdListener;

public class MainActivity extends AppCompatActivity implements MaxAdListener {

    public LinearLayout videoLayout, creationLayout;
    public MaxInterstitialAd interstitialAd;
    public MaxAd nativeAd;
    public MaxNativeAdLoader nativeAdLoader;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // setStatusBarColor exists only from API 21, hence the check. Clearing the translucent
        // flag and adding the draw-backgrounds flag is what lets the colour take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appbgcolor));
        }

        FrameLayout nativeAdContainer = findViewById( R.id.native_ad_layout );
        // NativeAdListener receives the container so it can place the ad once the load completes.
        nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", this );
        nativeAdLoader.setNativeAdListener(new NativeAdListener(this,nativeAdContainer));
        nativeAdLoader.loadAd();


        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        // This activity is the interstitial's listener, and among its callbacks only onAdDisplayed
        // does any work.
        interstitialAd.setListener(this);
        interstitialAd.loadAd();

        LinearLayout linearLayout = (LinearLayout) findViewById( R.id.adsview );
        videoLayout = (LinearLayout) findViewById( R.id.layout_video );
        creationLayout = (LinearLayout) findViewById( R.id.layout_creation );
        // The request fires when either storage permission is missing. Camera is requested in the
        // same batch with request code 10, even though it is not part of the check.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 10);
        }
        creationLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyCreation.class);
                startActivity( intent );
                // If no ad is loaded, the tap only navigates, with no retry and no wait.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        } );
        videoLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent( MainActivity.this, VideoListActivity_A.class );
                startActivity( intent );
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        } );

    }
    @Override
    public void onAdLoaded(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Loading again as soon as an ad is shown readies the next ad for a later tap.
        interstitialAd.loadAd();

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

}
