/*
 * Plays a saved video named by the "pathVideo" intent extra in a custom video view. The screen has
 * a play/pause toggle, a seek bar, elapsed and total time labels, a banner ad, and buttons that
 * hand the file to one of four apps by package name. A Handler reposts progressUpdater every 100
 * ms to copy the player position into the labels and seek bar. The completion listener sets
 * completed, which stops the repost, and a click that restarts playback clears it again. Seek-bar
 * touches remove the pending tick, seek, and restart updates only while playing. A network
 * receiver is registered only when the device starts offline, and onDestroy unregisters it.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.videoeditorstar.starmaker.video.R;
import com.qualano.glitchvideo.glitchvideomaker.Utils.MyVideoView;
import app.glitch.video.core.util.AdManager;
import core.glitch.editor.app.utils.ConnectionChecker;

import java.io.File;
import java.util.Random;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListener {
    /**
     * Last position read from the player, in milliseconds. onStopTrackingTouch also overwrites it
     * with the seconds-rounded value from progressToPosition.
     */
    public int currentPosition;
    /**
     * Set by the completion listener and cleared when a click restarts playback. While it is true,
     * progressUpdater does nothing and stops rescheduling itself.
     */
    public boolean completed;
    /**
     * Grows by 100 on each progressUpdater tick, so it counts ticks in milliseconds rather than
     * reading the player. It is not reset anywhere in this class.
     */
    public Long elapsedMillis = Long.valueOf(0);
    public MyVideoView videoView;
    public ImageView playPauseButton;
    public LinearLayout instaButton, twitterButton, whatsappButton, facebookButton;

    public SeekBar seekBar;
    public Handler handler = new Handler();
    public TextView startTimeText;
    public TextView endTimeText;
    public TextView pathText;
    public String videoPath;

    public ImageView backButton;
    public RelativeLayout homeButton;
    public NetworkReceiver networkReceiver;


    /**
     * Each tick refreshes both time labels, moves the seek bar to the current position, then
     * schedules itself 100 ms later on the same handler. onPrepared sets the seek bar's max to the
     * duration in milliseconds, so progress and position share units.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!completed) {
                currentPosition = videoView.getCurrentPosition();
                elapsedMillis = elapsedMillis + 100;
                startTimeText.setText(formatTime((long) videoView.getCurrentPosition()));
                endTimeText.setText(formatTime((long) videoView.getDuration()));
                seekBar.setProgress(currentPosition);
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationvideo_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        AdManager.init(this);
        LinearLayout adViewContainer = findViewById(R.id.adsview);
        AdManager.showBanner(this, adViewContainer);

        videoView = (MyVideoView) findViewById(R.id.MyvideoView);

        startTimeText = (TextView) findViewById(R.id.tvStartDuration);
        pathText = (TextView) findViewById(R.id.save);
        endTimeText = (TextView) findViewById(R.id.tvEndDuration);
        playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        seekBar = (SeekBar) findViewById(R.id.VideoSeekbar);

        twitterButton = (LinearLayout) findViewById(R.id.twitter);
        instaButton = (LinearLayout) findViewById(R.id.insta);
        whatsappButton = (LinearLayout) findViewById(R.id.whattsapp);
        facebookButton = (LinearLayout) findViewById(R.id.facebook);

        twitterButton.setOnClickListener(this);
        instaButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        // Connectivity broadcasts are listened for only when the device is offline at creation.
        // Any exception while registering is swallowed.
        if (!ConnectionChecker.isOnline(this)) {
            try {
                this.networkReceiver = new NetworkReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(this.networkReceiver, filter);
            } catch (Exception e) {
            }
        }


        // videoPath must be non-null for the rest of onCreate, because new File(videoPath) below
        // throws NullPointerException when the extra is missing.
        videoPath = getIntent().getStringExtra("pathVideo");
        getIntent().getIntExtra("key", 0);
        Log.d("<<<<<<<<<<<<<", "StrVideoPath ::  " + videoPath);
        pathText.setText(videoPath);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Random r = new Random();
        int random = r.nextInt(2);
        Log.e("eeeeeeeeeeeeeee", "random...........   " + random);
        if (random == 0) {
            preferences.getBoolean("rateus", false);
        }

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        homeButton = (RelativeLayout) findViewById(R.id.homebtn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VideoPlayActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });

        File inFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        videoView.setOnPlayPauseListner(this);
        // Once the player is ready, it jumps to 100 ms, sizes the seek bar to the duration in
        // milliseconds, and fills both time labels.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                arg0.seekTo(100);
                seekBar.setMax(arg0.getDuration());
                int seekPosition = progressToPosition(arg0.getDuration(), arg0.getDuration());
                startTimeText.setText(formatTime((long) arg0.getCurrentPosition()));
                endTimeText.setText(formatTime((long) arg0.getDuration()));
            }
        });

        findViewById(R.id.ClickVideo).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // On completion the flag stops progressUpdater, the pending tick is removed, and both
        // labels show the full duration, for example "01:05" for a 65,000 ms clip.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                completed = true;
                handler.removeCallbacks(progressUpdater);
                startTimeText.setText(formatTime((long) arg0.getDuration()));
                endTimeText.setText(formatTime((long) arg0.getDuration()));
            }
        });
        LinearLayout adContainer = (LinearLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);

    }

    /**
     * Formats milliseconds as mm:ss, switching to hh:mm:ss from one hour up. Anything under 1000
     * ms, including negatives, shows "00:00", and sub-second remainders are truncated.
     */
    public static String formatTime(long millis) {
        if (millis < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }

        // Example: 3,725,000 ms gives 3725 s, hours 1, minutes (3725 - 3600) / 60 = 2 and seconds
        // 3725 - 120 - 3600 = 5, so "01:02:05". 65,000 ms gives "01:05".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds - (3600 * hours)) / 60;
        seconds -= ((minutes * 60) + (hours * 3600));

        if (hours == 0) {
            return String.format("%02d:%02d", minutes, seconds);
        }

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Sends filePath to one specific app given by package name. When that package has no launch
     * intent, it shows a not-installed toast and opens the store details page for that package
     * instead.
     */
    public static void shareToApp(Context context, String filePath, String App) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager.getLaunchIntentForPackage(App) == null) {
                // app missing: point the user to its store page instead
                String message = null;
                // The toast text covers only the four packages used by onClick; any other package
                // leaves message null.
                if (App.equals("com.whatsapp")) {
                    message = "WhatsApp have not been installed...";
                } else if (App.equals("com.instagram.android")) {
                    message = "Instagram have not been installed...";
                } else if (App.equals("com.facebook.katana")) {
                    message = "Facebook have not been installed...";
                } else if (App.equals("com.twitter.android")) {
                    message = "Twitter have not been installed...";
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                Intent storeIntent = new Intent(android.content.Intent.ACTION_VIEW);
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                storeIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.glitchvideoeffects.glitchvideomaker\n\n");
                storeIntent.setData(Uri.parse("market://details?id=" + App));
                context.startActivity(storeIntent);
                return;
            }
        } catch (Exception e) {
            // An exception in the lookup or the store launch is shown as a toast, and execution
            // falls through to the share intent. A failed store launch therefore still attempts
            // the share.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // The send intent accepts any MIME type and carries a subject, promo text and the file as
        // EXTRA_STREAM. setPackage pins it to the target package before it is wrapped in a
        // chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Made this video from https://play.google.com/store/apps/details?id=com.glitchvideoeffects.glitchvideomaker\n\n");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        sendIntent.setPackage(App);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void onClick(View v) {
        // The three playback views share one toggle: start if not playing, otherwise pause.
        switch (v.getId()) {
            case R.id.ClickVideo:
            case R.id.MyvideoView:
            case R.id.ivPlayPause:
                if (!videoView.isPlaying()) {
                    videoView.start();
                    // start() schedules progressUpdater through MyVideoView, and clearing completed
                    // lets it keep reposting.
                    completed = false;
                    return;
                }
                videoView.pause();
                return;
            // Each share button passes the same videoPath with its own package name to shareToApp.
            case R.id.facebook:
                shareToApp(this, videoPath, "com.facebook.katana");
                return;

            case R.id.twitter:
                shareToApp(this, videoPath, "com.twitter.android");
                return;

            case R.id.insta:
                shareToApp(this, videoPath, "com.instagram.android");
                return;

            case R.id.whattsapp:
                shareToApp(this, videoPath, "com.whatsapp");
                return;

            case R.id.back:
                finish();
                return;

            case R.id.homebtn:
                ConnectionChecker.isOnline(this);
                return;
        }
    }

    /**
     * Treats seekBarProgress as a percentage of the duration in whole seconds. The duration is
     * first truncated to seconds, the product is cast to int, then it is scaled back to
     * milliseconds. Example: progress 50 and duration 125,400 ms give 50 / 100 * 125 = 62.5, cast
     * to 62, result 62,000.
     */
    public int progressToPosition(int seekBarProgress, int totalDuration) {
        return (int) ((((double) seekBarProgress) / 100.0d) * ((double) (totalDuration / 1000))) * 1000;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Removing the pending tick stops progressUpdater from moving the thumb while the user drags
     * it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Removing any pending tick before posting means repeated calls do not stack extra ticks or
     * speed up the refresh.
     */
    public void startProgressUpdates() {
        try {
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressUpdater);
        currentPosition = progressToPosition(seekBar.getProgress(), videoView.getDuration());
        // The player seeks to the raw progress, which is in milliseconds because the max is the
        // duration. Updates resume only if playback is running, so a paused player keeps the
        // dropped thumb position.
        videoView.seekTo(seekBar.getProgress());
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Playback pauses when the activity leaves the foreground; onResume does not restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stops playback and removes the pending tick so progressUpdater cannot touch views after
     * destruction. The receiver is unregistered only if onCreate created it, and nulling it
     * prevents a second unregister.
     */
    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        handler.removeCallbacks(progressUpdater);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Reacts to Wi-Fi state and connectivity broadcasts. When either the Wi-Fi or the mobile
     * network reports available, it calls ConnectionChecker.isOnline with the receiving context.
     * firstReceive only flips to false on the first broadcast.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        public boolean firstReceive = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.firstReceive) {
                this.firstReceive = false;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((networkInfo != null && networkInfo.isAvailable()) || (mobNetInfo != null && mobNetInfo.isAvailable())) {
                ConnectionChecker.isOnline(context);
            }

        }
    }
}
