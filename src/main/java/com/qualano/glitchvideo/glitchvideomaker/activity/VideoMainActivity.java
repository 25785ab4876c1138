/*
 * Runs a single-video glitch editor. It previews the clip through a GPU view, lets the user pick
 * effects, an output aspect ratio, a trim window, volume and a separate audio track, then exports
 * an MP4. When the launching intent carries extras, onCreate measures the video, builds one
 * VideoClip with a sampled timeline strip and creates three ExoPlayers (video, attached audio,
 * music preview). It also attaches the preview to a GlitchFilter and starts a 10 ms ticker that
 * posts messages to a ProgressHandler. Buttons, the bottom navigation and back all funnel into
 * setEditMode through an action code from 0 to 6, and code 4 hands a Transcoder to a background
 * executor. Shared state ties the steps together: the trim bounds of mediaList.get(0), the output
 * size and scale set by applyAspectRatio, audioUri and the ticker's message code.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.videoeditorstar.starmaker.video.R;
import com.qualano.glitchvideo.glitchvideomaker.customview.GlitchVideoTimelineView;
import com.qualano.startpointseekbar.player.GPUPlayerView;

import app.glitch.video.core.listener.NativeAdListener;
import core.glitch.editor.app.timeline.TrimCallback;
import core.glitch.editor.app.utils.ConnectionChecker;

import d.glitch.app.editor.EditorHelper;
import d.glitch.app.editor.audio.AudioPanel;
import d.glitch.app.editor.audio.model.AudioItem;
import d.glitch.app.editor.callback.ExportProgressListener;
import d.glitch.app.editor.callback.ProgressHandler;
import d.glitch.app.editor.listener.EditCallback;
import d.glitch.app.editor.listener.FilterClickListener;
import d.glitch.app.editor.listener.PlayerCallback;
import d.glitch.app.editor.listener.RatioClickListener;
import d.glitch.app.editor.listener.SaveCallback;
import d.glitch.app.editor.model.AspectRatio;
import d.glitch.app.editor.model.FilterSegment;
import d.glitch.app.editor.model.VideoClip;
import d.glitch.app.editor.storage.SaveFolders;
import d.glitch.video.compose.TranscodeTask;
import d.glitch.video.compose.Transcoder;
import d.glitch.video.filter.GlitchFilter;
import d.glitch.video.option.ScaleMode;
import d.glitch.video.option.SpeedMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the callback target for the player, the save flow, AppLovin interstitial events, the
 * timeline editor and the audio panel, so those components call back into this one instance.
 */
public class VideoMainActivity extends AppCompatActivity implements PlayerCallback, SaveCallback, MaxAdViewAdListener, EditCallback, AudioPanel.Listener, MaxAdListener {
   public Context context = this;
   /**
    * Set in onCreate to a "Glitch Photo" folder under the app's external pictures directory;
    * export writes here only when useSaveFolder is true.
    */
   public static File saveFolder;
   public Uri videoUri;
   public Uri audioUri;
   public int videoWidth;
   public int videoHeight;
   /**
    * Turned on by setAudioSource, so exports made after any audio is attached go to saveFolder
    * instead of SaveFolders.defaultFolder.
    */
   public boolean useSaveFolder = false;
   /**
    * Output width divided by output height, kept by applyAspectRatio and read by setPreviewSize to
    * size the preview.
    */
   public double aspectRatio;
   public GlitchFilter glFilter;
   public GlitchVideoTimelineView timelineView;
   public TrimCallback editCallback;
   public GPUPlayerView previewView;
   public List<FilterSegment> filterSegments;
   public ExoPlayer videoPlayer;
   public ExoPlayer audioPlayer;
   /**
    * Created once by startTicker and reused across restarts, so a message code switched to 3
    * during saving survives onPause/onResume.
    */
   public RefreshTask ticker;
   /**
    * Last code passed to setEditMode: 0 effect, 1 ratio, 2 trim, 3 volume, 4 save, 5 back button,
    * 6 system back.
    */
   public int actionCode;
   public long lastPosition = 0L;
   /**
    * Copied into the export filter's variant when saving starts.
    */
   public int filterIndex = 0;
   /**
    * Holds the clip built in onCreate; the trim, save and playback code read only element 0.
    */
   public List<VideoClip> mediaList = new ArrayList<>();
   public int selectedIndex = 0;
   public FilterSegment filterUsedTemp;
   public long trimOffset = 0L;
   /**
    * Per-axis shrink factors from applyAspectRatio, each in (0, 1], that fit the video inside the
    * output frame; copied to both the preview and export filters.
    */
   public float scaleX;
   public float scaleY;
   /**
    * Filled by the first global layout pass of topLayout and zero until then; applyAspectRatio
    * resizes the preview only once it is positive.
    */
   public int measuredWidth;
   public int measuredHeight;
   public ExoPlayer musicPlayer;
   /**
    * Output frame size in pixels, rewritten by applyAspectRatio and passed to the Transcoder as
    * outputSize.
    */
   public int outputHeight = 720;
   public int outputWidth = 720;
   public int quality = 1;
   /**
    * Set when export starts; while true, system back (code 6) no longer finishes the activity.
    */
   public boolean isSaving;
   public LinearLayout topLayout;
   /**
    * The audio-list button currently showing the pause icon, or null when no music preview is
    * playing.
    */
   public ImageButton currentPlayButton;
   public ProgressBar downloadProgressBar;
   public String outputPath;
   public boolean isPrepared = false;
   public boolean isPaused = false;

   public NetworkReceiver networkReceiver;
   public ScheduledExecutorService tickExecutor;
   public Handler handler;
   public MaxInterstitialAd interstitialAd;
   public MaxAd ad;
   public MaxNativeAdLoader nativeAdLoader;

   /**
    * Registered in onCreate only when the device starts offline, listening for wifi state and
    * connectivity change broadcasts.
    */
   public class NetworkReceiver extends BroadcastReceiver {

      public boolean firstReceive = true;

      @Override
      public void onReceive(Context receiverContext, Intent intent) {
         // Cleared on the first broadcast, so the flag is true only until one event has arrived.
         if (this.firstReceive) {
            this.firstReceive = false;
         }

         // Each broadcast re-reads wifi and mobile availability from ConnectivityManager and
         // combines it with ConnectionChecker.isOnline.
         ConnectivityManager connectivityManager = (ConnectivityManager)receiverContext.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         // devices without a wifi or mobile radio report no info for that type
         if (((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) && ConnectionChecker.isOnline(receiverContext)) {
         }

      }
   }

   /**
    * Scheduled every 10 ms by startTicker; each run only posts an empty message, so the work
    * happens on the handler's thread, not the executor's.
    */
   public class RefreshTask implements Runnable {

      public int what = 1;

      public RefreshTask(int what) {
         // The message code is a plain field, so setEditMode can switch it to 3 for export without
         // rescheduling the task.
         this.what = what;
      }

      @Override
      public void run() {
         // handler is created in onCreate just before startTicker, so the first tick already finds
         // it set.
         VideoMainActivity.this.handler.sendEmptyMessage(this.what);
      }
   }

   /**
    * Rebuilds the panel and timeline mode for the chosen action. Codes 0 to 3 switch the UI, 4
    * starts the export, 5 exits at once, 6 exits only when no save is running, and any other value
    * does nothing.
    */
   public void setEditMode(int type) {
      GlitchVideoTimelineView.TimelineMode timelineMode = GlitchVideoTimelineView.TimelineMode.EFFECT;
      Log.e("intent i=", String.valueOf(type));
      LinearLayout container;
      if(type==0) {
         container = (LinearLayout)this.findViewById(R.id.buttonEffectContainer);
         container.removeAllViews();

         // Builds thirteen buttons, indices 0 to 12; index 0 is labelled "None" and the others
         // "Filter-1" to "Filter-12", each passing its index to FilterClickListener.
         for(int idx = 0;idx <= 12;idx++) {
            View filterView = this.getLayoutInflater().inflate(R.layout.button_filter, null);
            ImageView filterImage = (ImageView)filterView.findViewById(R.id.filter_image);
            ((ImageView)filterView.findViewById(R.id.clickbtn)).setVisibility(View.GONE);
            TextView textView = (TextView)filterView.findViewById(R.id.filter_text);
            textView.setText("None");
            if (idx>0){
               textView.setText("Filter" + "-" + idx);
            }
            // The raw resource is looked up by name from iconfilt0 to iconfilt12; an IOException
            // while decoding or closing is swallowed, leaving that button without an image.
            try (InputStream in = new BufferedInputStream(this.getResources().openRawResource(this.getResources().getIdentifier("iconfilt" + idx, "raw", this.getPackageName())))) {
               filterImage.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ignored) {
            }
            container.addView(filterView);
            filterView.setOnClickListener(new FilterClickListener(this, idx));
         }
         // Effect and ratio panels both keep the timeline in EFFECT mode and hide textView2, which
         // only the volume panel (code 3) shows.
         this.timelineView.setMode(timelineMode);
         this.findViewById(R.id.textView2).setVisibility(View.GONE);
      }else if(type==1){

         // These two arrays must stay the same length and in the same order, because the click
         // listener uses one index into aspectRatios. The icons come from ratio1 through ratio7.
         String[] ratioLabels = {"ORI", "1:1", "16:9", "9:16", "4:3", "3:4", "4:5"};
         AspectRatio[] aspectRatios = {AspectRatio.r_ori,AspectRatio.r_1_1,AspectRatio.r_16_9,AspectRatio.r_9_16,AspectRatio.r_4_3,AspectRatio.r_3_4,AspectRatio.r_4_5};

         int idx = 0;
         container = (LinearLayout)this.findViewById(R.id.buttonEffectContainer);
         container.removeAllViews();

         while(idx < ratioLabels.length) {
            View filterView = this.getLayoutInflater().inflate(R.layout.button_filter1, null);
            TextView textView = (TextView)filterView.findViewById(R.id.filter_text);
            textView.setText(ratioLabels[idx]);
            ImageView filterImage = (ImageView)filterView.findViewById(R.id.filter_image);
            try (InputStream in = new BufferedInputStream(this.getResources().openRawResource(this.getResources().getIdentifier("ratio" + (idx + 1), "raw", this.getPackageName())))) {
               filterImage.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException ignored) {
            }
            container.addView(filterView);
            // Each ratio button gets the whole array plus its own index, which is why the two
            // arrays above must stay aligned.
            filterView.setOnClickListener(new RatioClickListener(this, aspectRatios, idx));
            ++idx;
         }
         this.timelineView.setMode(timelineMode);
         this.findViewById(R.id.textView2).setVisibility(View.GONE);
      }
      else if (type==2){
         ((LinearLayout)this.findViewById(R.id.buttonEffectContainer)).removeAllViews();
         // Trim mode empties the button row and lets the timeline drive trimming through its
         // TrimCallback.
         this.timelineView.setMode(GlitchVideoTimelineView.TimelineMode.TRIM);
         this.findViewById(R.id.textView2).setVisibility(View.GONE);
      }else if (type==3){
         // Volume mode reuses the helper also called once at the end of onCreate.
         EditorHelper.showVolumeControls(this, this);
         this.timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
         this.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
      }else if (type==4){
         // Export first stops preview playback so the players do not run alongside the transcoder.
         this.pausePlayers();
         this.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
         // The loading overlay is made clickable, so it takes taps that would otherwise reach the
         // editor controls beneath it.
         this.findViewById(R.id.saveLoadingView).setVisibility(View.VISIBLE);
         this.findViewById(R.id.saveLoadingView).setClickable(true);
         this.isSaving = true;
         // Switching the ticker to message 3 makes ProgressHandler receive export-time ticks
         // instead of preview ticks.
         this.ticker.what = 3;
         // Both folders are created, whichever one is chosen, so SaveFolders.defaultFolder exists
         // even when the file goes to saveFolder.
         File folder = this.useSaveFolder?saveFolder:SaveFolders.defaultFolder;
         folder.mkdirs();
         SaveFolders.defaultFolder.mkdirs();
         // The file name is the local time down to the second in yyyyMMddHHmmss form, followed by
         // .mp4.
         String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
         File outputFile = new File(folder, timeStamp + ".mp4");
         this.outputPath = outputFile.getAbsolutePath();
         // Export uses its own filter with effectType 1 and the chosen variant, with scale copied
         // from the last applyAspectRatio, so the preview filter's state is left untouched.
         GlitchFilter glfilter = new GlitchFilter(this);
         glfilter.scaleX = this.scaleX;
         glfilter.scaleY = this.scaleY;
         glfilter.effectType = 1;
         glfilter.variant = this.filterIndex;
         Log.e("save audio path", String.valueOf(this.audioUri));
         // The source is built from the string form of videoUri taken as a file path; audioUri is
         // null when no separate audio is attached.
         Transcoder transcoder = new Transcoder(Uri.fromFile(new File(String.valueOf(this.videoUri))), outputFile.getAbsolutePath(), this, this.audioUri);
         transcoder.outputSize = new Size(this.outputWidth, this.outputHeight);
         transcoder.mode = ScaleMode.NOSCALE;
         transcoder.speedMode = SpeedMode.NORMAL;
         transcoder.filter = glfilter;
         // Only the first clip's trim window is exported, with its start and end in milliseconds.
         long trimStart = this.mediaList.get(0).trimStart;
         long trimEnd = this.mediaList.get(0).trimEnd;
         transcoder.startMs = trimStart;
         transcoder.endMs = trimEnd;
         transcoder.listener = new ExportProgressListener(this, glfilter);
         // An executor is created only if the transcoder does not already have one; the task then
         // runs off the UI thread.
         if (transcoder.executor == null) {
            transcoder.executor = Executors.newSingleThreadExecutor();
         }
         transcoder.executor.execute(new TranscodeTask(transcoder));
      }else {
         // Code 5 always exits, code 6 only when not saving; the receiver reference is cleared
         // after unregistering so onBackPressed does not unregister it a second time.
         if(type==5 || (type == 6 && !this.isSaving)) {
            this.pausePlayers();
            if(this.networkReceiver != null) {
               this.unregisterReceiver(this.networkReceiver);
               this.networkReceiver = null;
            }
            this.finish();
         }
      }

   }

   /**
    * Attaches a separate audio track: it prepares audioPlayer, hands it to the TrimCallback, mutes
    * the video and restarts both players together from the first clip's trimStart.
    */
   public void setAudioSource(Uri uri)
   {
      this.audioUri = uri;
      // From here on, exports are written to saveFolder.
      this.useSaveFolder = true;
      Log.e("ttt", String.valueOf(uri));

      DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "simpleExoPlayer"));
      DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
      DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
      MediaItem.LocalConfiguration localconfiguration = null;
      String s;
      if (uri != null)
      {
         localconfiguration = MediaItem.fromUri(uri).localConfiguration;
         s = uri.toString();
      } else
      {
         s = null;
      }
      // A null uri leaves both values null, so these checks throw NullPointerException before any
      // player is touched.
      Objects.requireNonNull(s);

      Objects.requireNonNull(localconfiguration);

      // Progressive source with default extractors and load-error policy; loading is re-checked
      // every 1048576 bytes (1 MiB). Uri and tag are copied from the parsed item.
      ProgressiveMediaSource progressivemediasource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(new MediaItem.Builder().setUri(localconfiguration.uri).setTag(localconfiguration.tag).build());

      this.audioPlayer.prepare(progressivemediasource);
      // The TrimCallback was built with only the video player, so it learns about the audio player
      // here.
      this.editCallback.audioPlayer = this.audioPlayer;
      // Both players seek to the same trimStart before playPlayers, so sound and picture start
      // aligned.
      long trimStart = this.mediaList.get(0).trimStart;
      this.videoPlayer.seekTo(trimStart);
      // The video's own sound is muted once separate audio has been attached.
      this.videoPlayer.setVolume(0.0F);
      this.audioPlayer.seekTo(this.mediaList.get(0).trimStart);
      this.playPlayers();
   }

   /**
    * Sets the output size for the chosen ratio, then derives per-axis scale so the whole video
    * fits inside it. Example: 1920x1080 into 1:1 gives videoRatio 1.778 above targetRatio 1.0, so
    * scaleX 1 and scaleY 1.0/1.778 = 0.5625.
    */
   public final void applyAspectRatio(AspectRatio ratio) {
      if(ratio.equals(AspectRatio.r_ori)) {
         this.outputHeight = 720;
         // Original ratio keeps the height at 720 and truncates the width: 1920x1080 gives 1280,
         // and 1000x700 gives int(1028.57) = 1028.
         this.outputWidth = (int)((double)this.videoWidth / (double)this.videoHeight * 720.0D);
         this.aspectRatio = (double)this.videoWidth / (double)this.videoHeight;
      } else {
         Size outputSize;
         switch (ratio) {
            case r_1_1:
               outputSize = new Size(720, 720);
               break;
            case r_16_9:
               outputSize = new Size(1280, 720);
               break;
            case r_9_16:
               outputSize = new Size(720, 1280);
               break;
            case r_4_3:
               outputSize = new Size(960, 720);
               break;
            case r_3_4:
               outputSize = new Size(720, 960);
               break;
            case r_4_5:
               outputSize = new Size(720, 900);
               break;
            default:
               // Any ratio not matched above gives a 1x1 output.
               outputSize = new Size(1, 1);
               break;
         }

         this.outputWidth = outputSize.getWidth();
         this.outputHeight = outputSize.getHeight();
         this.aspectRatio = (double)this.outputWidth / (double)this.outputHeight;
      }

      Size videoSize = new Size(this.videoWidth, this.videoHeight);
      Size targetSize = new Size(this.outputWidth, this.outputHeight);
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      double targetRatio = (double)targetSize.getWidth() / (double)targetSize.getHeight();
      double videoRatio = (double)videoSize.getWidth() / (double)videoSize.getHeight();
      // At most one branch runs; equal ratios leave both scales at 1. With truncation, 1000x700
      // against 1028x720 gives targetRatio 1.42778 below 1.42857, so scaleY becomes about 0.99944.
      if(videoRatio > targetRatio) {
         this.scaleX = 1.0F;
         this.scaleY = (float)(targetRatio / videoRatio);
      }

      if(targetRatio > videoRatio) {
         this.scaleY = 1.0F;
         this.scaleX = (float)(videoRatio / targetRatio);
      }

      System.out.println("AAS SCALE NYA" + this.videoWidth + ":" + this.videoHeight + " / " + this.outputWidth + ":" + this.outputHeight + " / " + this.scaleX + ":" + this.scaleY);
      // The same scale and sizes go to the preview filter and view, so the preview shows the
      // framing the export will use.
      this.glFilter.scaleX = this.scaleX;
      this.glFilter.scaleY = this.scaleY;
      this.previewView.videoSize = new Size(this.videoWidth, this.videoHeight);
      this.previewView.outputSize = new Size(this.outputWidth, this.outputHeight);
      // From onCreate this runs before layout, so measuredWidth is 0 and the preview is resized
      // only on later ratio choices.
      if(this.measuredWidth > 0) {
         this.setPreviewSize(Integer.valueOf(this.measuredWidth));
      }

   }

   /**
    * Resets effectType to 0, then walks filterSegments from last to first; the first segment whose
    * open interval holds timeMs sets the effect. Example: [0,1000] effect 2 and [500,1500] effect
    * 5 at 700 ms give effect 5; at 500 ms the second is excluded, so effect 2 applies.
    */
   public void applyEffectsAtTime(GlitchFilter glitchfilter, long timeMs) {
      glitchfilter.effectType = 0;
      int index = this.filterSegments.size();
      --index;
      do {
         // An empty list starts at index -1 and stops at once, leaving no effect.
         if (index < 0) {
            break;
         }
         FilterSegment filtersegment = this.filterSegments.get(index);

         // Both ends are exclusive, so a frame exactly at a segment's start or end gets no effect
         // from it.
         if (timeMs <= filtersegment.start || timeMs >= filtersegment.end) {
            --index;
         } else{
            this.applyEffectType(glitchfilter, filtersegment.effect, timeMs);
            break;
         }
      } while (true);
   }

   /**
    * Translates an effect code from 1 to 19 into filter parameters driven by timeMs. Strength and
    * offset are zeroed first; noise and randomValue are changed only by the branches that set
    * them. Other codes leave the caller's effectType in place.
    */
   public void applyEffectType(GlitchFilter glitchfilter, int effect, long timeMs) {
      glitchfilter.strength = 0.0f;
      glitchfilter.offset = 0.0f;
      if (effect == 1) {
         glitchfilter.effectType = 1;
         // Noise refreshes only in the first 10 ms of each 20 ms window; at 1234 ms, 1234 % 20 =
         // 14, so the previous noise stays.
         if (timeMs % 20L < 10L)
            glitchfilter.noise = EditorHelper.randomNoise();
      } else if (effect == 2){
         glitchfilter.effectType = 1;
         if (timeMs % 50L < 10L)
            glitchfilter.noise = EditorHelper.randomNoise();
         // Strength ramps from 0 to just under 1 each second; at 1234 ms it is 0.234.
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
      } else if (effect == 3){
         // Each band takes six floats: 0, 1, start row, end row and two random values. With 120
         // slots there are at most 20 bands, and the break stops writing once the array is full.
         float[] bands = new float[120];
         glitchfilter.effectType = 3;
         int index = 0;
         for (int row = 0; row < 100; row++)
            if (Math.random() > 0.1) {
               float bandStart = row / 100F;
               float bandHeight = (float)EditorHelper.randomBetween(0.01, 0.04);
               // Each placed band skips int(height x 200) rows, which is 2 to 8, plus the loop
               // step. For example, height 0.025 moves the next candidate from row r to r + 6.
               row += (int)(bandHeight * 200F);
               int next = index + 1;
               bands[index] = 0.0F;
               index = next + 1;
               bands[next] = 1.0F;
               next = index + 1;
               bands[index] = bandStart;
               index = next + 1;
               bands[next] = bandStart + bandHeight;
               next = index + 1;
               bands[index] = (float)EditorHelper.randomBetween(0.01, 0.03);
               index = next + 1;
               bands[next] = (float)EditorHelper.randomBetween(0.0F, 3F);
               if (index >= 120)
                  break;
            }
         glitchfilter.noise = bands;
         // Strength here stays below 0.1: at 1234 ms it is 234 / 10000 = 0.0234.
         glitchfilter.strength = (float)(timeMs % 1000L)/ 10000F;

      } else if (effect == 4){
         float[] bands = new float[120];
         int index = 0;
         glitchfilter.effectType = 4;
         // Only the top 30 rows are tried, each with a 70% chance, and a band skips one or two
         // extra rows, since int(0.01 x 110) = 1 and int(0.02 x 110) = 2.
         for (int row = 0; row < 30; row++)
            if (Math.random() > 0.3) {
               float bandStart = row / 100F;
               float bandHeight = (float)EditorHelper.randomBetween(0.01, 0.02);
               row += (int)(bandHeight * 110F);
               int next = index + 1;
               bands[index] = 0.0F;
               index = next + 1;
               bands[next] = 1.0F;
               next = index + 1;
               bands[index] = bandStart;
               index = next + 1;
               bands[next] = bandStart + bandHeight;
               next = index + 1;
               bands[index] = (float)EditorHelper.randomBetween(0.2, 0.4);
               index = next + 1;
               bands[next] = (float)EditorHelper.randomBetween(0.0F, 3F);
               if (index >= 120)
                  break;
            }
         glitchfilter.noise = bands;
         // Two independent ramps: strength over 3 s and offset over 0.5 s. At 1234 ms, strength is
         // 0.411 and offset is 234 / 500 = 0.468.
         glitchfilter.strength = (float)(timeMs % 3000L)/ 3000F;
         glitchfilter.offset = (float)(timeMs % 500L)/ 500F;
      } else if (effect == 5){
         glitchfilter.effectType = 5;
         // Strength ramps over 3 s; at 4500 ms, 1500 / 3000 = 0.5.
         glitchfilter.strength = (float)(timeMs % 3000L)/ 3000F;
      } else if (effect == 6){
         glitchfilter.effectType = 5;
         glitchfilter.strength = (float)(timeMs % 3000L)/ 3000F;
         // Switches between type 5 and type 100 every 30 ms; at 1234 ms, 1234 % 60 = 34, so it
         // stays type 5.
         if (timeMs % 60L < 30L)
            glitchfilter.effectType = 100;
      } else if (effect == 7){
         glitchfilter.effectType = 7;
         // Progress goes from 0 to 1 every 500 ms; strength rises from 1 to 1.5 while offset falls
         // from 0.25 to 0. At 1250 ms progress is 0.5, giving strength 1.25 and offset 0.125.
         float progress = (float)(timeMs % 500L)/ 500F;
         glitchfilter.strength = 1.0F + progress / 2.0F;
         glitchfilter.offset = (1.0F - progress) / 4F;
      } else if (effect == 8){
         glitchfilter.effectType = 8;
         // Triangle wave in [0, 0.5] over 500 ms. At 100 ms it is |250 - 100| / 500 = 0.3, giving
         // strength 1.03 and offset 1 + 0.2 / 10 = 1.02.
         float progress = (float)Math.abs(250L - timeMs % 500L)/ 500F;
         glitchfilter.strength = 1.0F + progress / 10F;
         glitchfilter.offset = 1.0F + Math.abs(0.5F - progress) / 10F;
      } else if (effect == 9){
         glitchfilter.effectType = 8;
         long phase = timeMs % 1000L;
         int compare;
         if (phase > 250L)
            compare = 1;
         else if (phase == 250L)
            compare = 0;
         else
            compare = -1;
         int sign;
         if (compare > 0)
            sign = 1;
         else if (compare == 0)
            sign = 0;
         else
            sign = -1;
         // compare, sign and direction all end up as the sign of (phase - 250), so direction is -1
         // before 250 ms, 0 at 250 ms and 1 after.
         int direction = 1;
         if (sign <= 0) {
            if (sign != 0)
               direction = -1;
            else
               direction = 0;
         }
         // Before 250 ms progress is |125 - phase| / 125, between 250 and 499 ms it is the
         // negative of that, and from 500 ms on it is 0. Phase 100 gives 0.2 (strength 1.02,
         // offset 1.03); phase 400 gives -2.2 (strength 0.78, offset 1.27).
         float progress = (direction < 0 ? Math.abs(125L - phase) : direction > 0 && phase < 500L ? -Math.abs(125L - phase) : 0L)/ 125F;
         glitchfilter.strength = 1.0F + progress / 10F;
         glitchfilter.offset = 1.0F + Math.abs(0.5F - progress) / 10F;
      } else if (effect == 10){
         float[] blocks = new float[120];
         int index = 0;
         int column;
         glitchfilter.effectType = 10;
         column = 0;
         // the column only advances when a block is placed
         while (column < 100)
            if (Math.random() > 0.5D) {
               float blockStart = column / 100F;
               // Block widths from 0.1 to 0.3 move the column by int(width x 90), which is 9 to
               // 27; width 0.2 moves it 18.
               float blockWidth = (float)EditorHelper.randomBetween(0.1D, 0.3D);
               column = (int)(blockWidth * 90F) + column;
               for (int row = 0; row < 100; row++)
                  if (Math.random() > 0.5D) {
                     float rowStart = row / 100F;
                     int next = index + 1;
                     // Each block takes six floats: row start, row start + 1, column start, column
                     // end and two random values. 120 slots hold 20 blocks.
                     blocks[index] = rowStart;
                     index = next + 1;
                     blocks[next] = 1.0F + rowStart;
                     next = index + 1;
                     blocks[index] = blockStart;
                     index = next + 1;
                     blocks[next] = blockStart + blockWidth;
                     next = index + 1;
                     blocks[index] = (float)EditorHelper.randomBetween(0.01, 0.05);
                     index = next + 1;
                     blocks[next] = (float)EditorHelper.randomBetween(0.0F, 1.0F);
                     // Jumping 90 rows after a block, plus the loop step, means a column gets at
                     // most two blocks, and a second only when the first sat in rows 0 to 8.
                     row = (int)(row + 90F);
                     if (index >= 120)
                        break;
                  }

            } else if (index >= 120)
               break;
         glitchfilter.noise = blocks;
         // Strength and offset share the same one-second ramp.
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = (float)(timeMs % 1000L)/ 1000F;
      } else if (effect == 11){
         float[] blocks = new float[120];
         int index = 0;
         glitchfilter.effectType = 11;
         int column;
         column = 0;
         // the column only advances when a block is placed
         while (column < 100)
            if (Math.random() > 0.5D) {
               float blockStart = column / 100F;
               // Wider blocks, 0.3 to 0.6, move the column 27 to 54 at a time, so fewer columns
               // are filled than with effect 10.
               float blockWidth = (float)EditorHelper.randomBetween(0.3, 0.6);
               column = (int)(blockWidth * 90F) + column;
               for (int row = 0; row < 100; row++)
                  if (Math.random() > 0.5D) {
                     float rowStart = row / 100F;
                     int next = index + 1;
                     blocks[index] = rowStart;
                     index = next + 1;
                     blocks[next] = 1.0F + rowStart;
                     next = index + 1;
                     blocks[index] = blockStart;
                     index = next + 1;
                     blocks[next] = blockStart + blockWidth;
                     next = index + 1;
                     blocks[index] = (float)EditorHelper.randomBetween(0.01, 0.05);
                     index = next + 1;
                     blocks[next] = (float)EditorHelper.randomBetween(0.0F, 1.0F);
                     row = (int)(row + 90F);
                     if (index >= 120)
                        break;
                  }

            } else if (index >= 120)
               break;
         glitchfilter.noise = blocks;
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = (float)(timeMs % 1000L)/ 1000F;
      } else if (effect == 12){
         // Effects 12 to 17 differ only in type code and randomValue range: 12 and 13 draw a value
         // in [0, 1), while 14 to 17 draw one in [-0.1, 0.1). All of them use fresh signed noise,
         // a one-second strength ramp and a fixed 0.1 offset.
         glitchfilter.effectType = 12;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random();
      } else if (effect == 13){
         glitchfilter.effectType = 13;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random();
      } else if (effect == 14){
         glitchfilter.effectType = 14;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random()*0.2f-0.1f;
      } else if (effect == 15){
         glitchfilter.effectType = 15;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random()*0.2f-0.1f;
      } else if (effect == 16){
         glitchfilter.effectType = 16;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random()*0.2f-0.1f;
      } else if (effect == 17){
         glitchfilter.effectType = 17;
         glitchfilter.noise = EditorHelper.randomSignedNoise();
         glitchfilter.strength = (float)(timeMs % 1000L)/ 1000F;
         glitchfilter.offset = 0.1F;
         glitchfilter.randomValue = (float)Math.random()*0.2f-0.1f;
      } else if(effect==18){
         glitchfilter.effectType = 18;
         // Triangle wave over 4 s: strength rises from 0 to 1 across the first 2 s and falls back
         // to 0. At 3000 ms the triangle value is 1000, so strength is 0.5.
         long phase = timeMs % 4000L;
         long triangle;
         if (phase < 2000L)
            triangle = phase;
         else
            triangle = 4000L - phase;
         glitchfilter.strength = triangle/2000f ;
      }else if(effect==19){
         glitchfilter.effectType = 19;
         // Same 4-second triangle as effect 18, under type code 19.
         long phase = timeMs % 4000L;
         long triangle;
         if (phase < 2000L)
            triangle = phase;
         else
            triangle = 4000L - phase;
         glitchfilter.strength = triangle/2000f ;
      }
   }

   /**
    * Sets up the layout and ads first; everything else, from the players and timeline to the
    * listeners and ticker, is built only when the intent carries extras.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_main_new);
      if (this.getSupportActionBar() != null){
         this.getSupportActionBar().hide();
      }
      // The interstitial is loaded now so it may be ready when save is pressed; onAdDisplayed and
      // onAdLoadFailed reload it.
      this.interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
      this.interstitialAd.setListener(this);
      this.interstitialAd.loadAd();
      final FrameLayout adContainerView = findViewById(R.id.native_ad_layout);
      this.nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", this);
      // The native ad is placed into native_ad_layout by the NativeAdListener.
      this.nativeAdLoader.setNativeAdListener(new NativeAdListener(this, adContainerView));
      this.nativeAdLoader.loadAd();

      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      Bundle extras = this.getIntent().getExtras();
      RelativeLayout nativeLayout = (RelativeLayout)this.findViewById(R.id.nativelay);

      // The connectivity receiver is registered only when offline at start; a registration error
      // is ignored.
      if(!ConnectionChecker.isOnline(this)) {
         try {
            this.networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.registerReceiver(this.networkReceiver, filter);
         } catch (Exception ignored) {
         }
      }

      LinearLayout adViewContainer = (LinearLayout)this.findViewById(com.applovin.sdk.R.id.ad_view_container);
      saveFolder = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "Glitch Photo");
      if(extras != null) {
         // The video comes from the "uri" extra; its frame dimensions, not metadata fields, give
         // videoWidth and videoHeight.
         this.videoUri = Uri.parse(extras.getString("uri"));
         Log.e("video url", String.valueOf(this.videoUri));
         MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
         metaRetriever.setDataSource(this.context, this.videoUri);
         Bitmap firstBitmap = metaRetriever.getFrameAtTime();
         this.videoWidth = firstBitmap.getWidth();
         this.videoHeight = firstBitmap.getHeight();
         this.glFilter = new GlitchFilter(this);
         this.previewView = (GPUPlayerView)this.findViewById(R.id.videoPreview);
         // glFilter and previewView are set just before this call because applyAspectRatio writes
         // into both. It starts the output at 720x720.
         this.applyAspectRatio(AspectRatio.r_1_1);
         // The duration in milliseconds becomes the initial trim end and the clip length.
         long duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
         try {
            metaRetriever.release();
         } catch (IOException ignored) {
         }
         VideoClip clip = new VideoClip(this, UUID.randomUUID().toString());
         clip.uri = this.videoUri;
         clip.timelineStart = 0L;
         clip.trimStart = 0L;
         clip.trimEnd = duration;
         clip.duration = duration;
         int frameWidth = firstBitmap.getWidth();
         int frameHeight = firstBitmap.getHeight();
         float frameWidthF = frameWidth;
         // The small thumbnail is scaled to 50 px high with width int(ratio x 50): 1920x1080 gives
         // int(88.89) = 88, so the scales are 88/1920 and 50/1080. The strip below later replaces
         // it.
         float scaleWidth = (int)(frameWidthF / (float)frameHeight * 50.0F);
         scaleWidth /= frameWidthF;
         float scaleHeight = 50.0F;
         scaleHeight /= (float)frameHeight;
         Matrix matrix = new Matrix();
         matrix.postScale(scaleWidth, scaleHeight);
         Bitmap thumbnail = Bitmap.createBitmap(firstBitmap, 0, 0, frameWidth, frameHeight, matrix, false);
         firstBitmap.recycle();
         clip.thumbnail = thumbnail;
         // builds the timeline strip out of frames sampled across the clip
         MediaMetadataRetriever stripRetriever = new MediaMetadataRetriever();
         stripRetriever.setDataSource(clip.context, clip.uri);
         int stripHeight = 200;
         Bitmap sample = clip.processFrame(stripRetriever.getFrameAtTime());
         float frameRatio = (float)sample.getWidth() / (float)sample.getHeight();
         sample.recycle();
         // Each tile is 200 px high and covers ratio x 10000 ms, so time maps at about 50 ms per
         // pixel. For a 16:9 frame, the tile is 355 px wide and covers 17777 ms.
         int tileWidth = (int)(frameRatio * 200.0F);
         long tileDuration = (long)(frameRatio * 10000.0F);
         float msPerPixel = (float)tileDuration / (float)tileWidth;
         // A 60000 ms clip at 50.076 ms per pixel gives int(1198.2) = 1198 px of strip.
         int stripWidth = (int)((float)clip.duration / msPerPixel);
         Bitmap strip = Bitmap.createBitmap(stripWidth, 200, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(strip);
         Paint paint = new Paint();
         paint.setColor(Color.WHITE);
         paint.setStyle(Paint.Style.FILL);
         // The white fill shows through as a 2 px border around each tile, because tiles are inset
         // by 2 px on every side.
         canvas.drawRect(new Rect(0, 0, stripWidth, stripHeight), paint);

         for(long time = 0L; time <= clip.duration; time += tileDuration) {
            // getFrameAtTime takes microseconds, so the millisecond time is multiplied by 1000.
            // Tiles start at 0, 17777, 35554 and 53331 ms in the 60 s example; the canvas clips
            // the last tile where it passes the strip's right edge.
            Bitmap frame = clip.processFrame(stripRetriever.getFrameAtTime(time * 1000L));
            int left = (int)((float)time / msPerPixel);
            canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), new Rect(left + 2, 2, left + tileWidth - 2, stripHeight - 2), null);
            frame.recycle();
         }
         try {
            stripRetriever.release();
         } catch (IOException ignored) {
         }

         clip.thumbnail = strip;
         this.mediaList.add(clip);
         firstBitmap.recycle();
         // The effect list starts empty, and the temporary segment the timeline edits starts at
         // effect 0 spanning 0 to 0.
         this.filterSegments = new ArrayList<>();
         this.filterUsedTemp = new FilterSegment(0, 0L, 0L);
         // Three players: the preview video, the separately attached audio and the preview of
         // items in the audio list.
         this.videoPlayer = new ExoPlayer.Builder(this).build();
         this.audioPlayer = new ExoPlayer.Builder(this).build();
         this.musicPlayer = new ExoPlayer.Builder(this).build();
         this.videoPlayer.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, "com.example.glitchapp"))).createMediaSource(MediaItem.fromUri(this.videoUri)));
         this.playPlayers();
         this.timelineView = (GlitchVideoTimelineView)this.findViewById(R.id.timelineView);
         this.timelineView.setMediaList(this.mediaList);
         this.timelineView.setFilterUsedList(this.filterSegments);
         this.timelineView.setFilterUsedTemp(this.filterUsedTemp);
         // The trim callback starts with only the video player; setAudioSource adds the audio
         // player later.
         this.editCallback = new TrimCallback(this.videoPlayer, null);
         this.timelineView.setCallback(this.editCallback);
         this.timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
         this.glFilter.noise = EditorHelper.randomSignedNoise();
         this.glFilter.effectType = 0;
         this.glFilter.variant = 0;
         // attach the player to the preview, releasing any previous one
         GPUPlayerView playerView = this.previewView;
         ExoPlayer player = this.videoPlayer;
         ExoPlayer previousPlayer = playerView.player;
         if (previousPlayer != null) {
            previousPlayer.release();
            playerView.player = null;
         }
         playerView.player = player;
         // The view both listens to the player's events and hands the player to its renderer.
         player.addListener(playerView);
         playerView.renderer.player = player;
         this.previewView.setGlFilter(this.glFilter);
         this.topLayout = (LinearLayout)this.findViewById(R.id.topvert);
         this.topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               // The listener removes itself, so only the first layout's size is recorded.
               VideoMainActivity.this.topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
               VideoMainActivity.this.measuredWidth = VideoMainActivity.this.topLayout.getMeasuredWidth();
               VideoMainActivity.this.measuredHeight = VideoMainActivity.this.topLayout.getMeasuredHeight();
            }
         });
         this.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Export starts before the interstitial is shown, and the ad appears only if one
               // has already loaded.
               actionCode = 4;
               setEditMode(actionCode);

               if (interstitialAd.isReady()) {
                  interstitialAd.showAd();
               }
            }
         });


         this.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Tapping the preview toggles playback.
               VideoMainActivity.this.playView(view);
            }
         });
         this.findViewById(R.id.hideDownloadInBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Only hides the download overlay; nothing is cancelled.
               VideoMainActivity.this.findViewById(R.id.downloadAudioLoadingView).setVisibility(View.GONE);
            }
         });
         EditorHelper.showVolumeControls(this, this);
         ((BottomNavigationView)this.findViewById(R.id.bottomNavEdit)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(@NonNull MenuItem item) {
                  // The audio item opens the system picker, and the other items map to action
                  // codes 1, 0, 2 and 3. Returning true marks the tapped item as selected.
                  switch (item.getItemId()) {
                     case R.id.navigation_audio:
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("audio/*");
                        // The pick comes back through onActivityResult, which treats every request
                        // code the same way.
                        startActivityForResult( Intent.createChooser(intent, "Select Audio"), audioRequestCode);
                        break;
                     case R.id.navigation_aspect_ratio:
                        actionCode=1;

                        setEditMode( actionCode);
                        break;
                     case R.id.navigation_effect:
                        actionCode=0;

                        setEditMode( actionCode);
                        break;
                     case R.id.navigation_trim:
                        actionCode = 2;

                        setEditMode( actionCode);
                        break;
                     case R.id.navigation_volume:
                        actionCode = 3;

                        setEditMode( actionCode);
                        break;
                  }

               return true;
            }
         });
         this.findViewById(R.id.backButton).setOnClickListener( new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // The on-screen back button uses code 5, so it exits even while an export is
               // running.
               actionCode = 5;

               setEditMode( actionCode);
            }
         });

         downloadProgressBar = (ProgressBar) findViewById(R.id.progressBarDownload);
         TextView progressText = (TextView) findViewById(R.id.progressTextDownload);

         // The handler must exist before startTicker, because the first tick posts to it after 10
         // ms.
         this.handler = new ProgressHandler(this);
         this.startTicker();
      }

   }
   /**
    * Request code for the audio picker.
    */
   private static int audioRequestCode = 1;


   /**
    * Pauses and shows the play button when the video is playing; otherwise it resumes, rewinding
    * to 0 first.
    */
   public void playView(View view){
      if (this.videoPlayer.isPlaying()){
         this.pausePlayers();
         this.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
      }else{
         // Rewinds to 0 before playing when playback has ended or the position is past the first
         // clip's trimEnd.
         if (this.videoPlayer.getPlaybackState() == Player.STATE_ENDED || this.videoPlayer.getCurrentPosition() > this.mediaList.get(0).trimEnd)
            this.videoPlayer.seekTo(0L);
         this.playPlayers();
      }
   }

   @Override
   public void onAudioSelected(AudioItem audioitem, ImageButton imagebutton)
   {
      // Tapping the button that is already playing stops the preview and resets its icon; tapping
      // another button moves the pause icon to the new one.
      if (currentPlayButton == imagebutton)
      {
         currentPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
         currentPlayButton = null;
         musicPlayer.setPlayWhenReady(false);
         return;
      }
      if (currentPlayButton != null)
         currentPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
      currentPlayButton = imagebutton;
      currentPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
      // Video and attached audio are paused so the music preview plays on its own.
      pausePlayers();
      musicPlayer.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.example.glitchapp"))).createMediaSource(MediaItem.fromUri(audioitem.url)));
      musicPlayer.setPlayWhenReady(true);
   }

   @Override
   public void onAudioDownloadComplete(AudioItem audioitem)
   {
      // Stops the preview, closes the panel and attaches the downloaded item as the audio source,
      // which also restarts playback from trimStart.
      musicPlayer.setPlayWhenReady(false);
      hideAudioPanel();
      setAudioSource(audioitem.url);
      downloadProgressBar.setProgress(100);
   }

   @Override
   public void onAudioStopped()
   {
      // Clearing audioUri means later exports are given no separate audio track.
      audioUri = null;
      hideAudioPanel();
   }

   /**
    * Closing the panel also pauses every player, including the music preview.
    */
   public void hideAudioPanel()
   {
      findViewById(R.id.fragmentAudio).setVisibility(View.GONE);
      pausePlayers();
      musicPlayer.setPlayWhenReady(false);
   }

   /**
    * Leaves the music player alone; callers that need it stopped do that themselves.
    */
   public void pausePlayers()
   {
      videoPlayer.setPlayWhenReady(false);
      audioPlayer.setPlayWhenReady(false);
   }

   /**
    * The audio player is started too, even when it has nothing prepared.
    */
   public void playPlayers()
   {
      findViewById(R.id.playButton).setVisibility(View.GONE);
      videoPlayer.setPlayWhenReady(true);
      audioPlayer.setPlayWhenReady(true);
   }

   /**
    * The preview fits size into the long side of the output. Portrait uses height = size and width
    * = int(aspectRatio x size), so 1080 at 9:16 gives 607x1080. Square and landscape use width =
    * size; 1080 at 16:9 gives 1080x607.
    */
   public final void setPreviewSize(Integer size) {
      GPUPlayerView preview = (GPUPlayerView)this.findViewById(R.id.videoPreview);
      ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
      if(this.outputWidth < this.outputHeight) {
         layoutParams.width = (int)(this.aspectRatio * (double)size.intValue());
         layoutParams.height = size;

      } else {
         layoutParams.height = (int)((double)size.intValue() / this.aspectRatio);
         layoutParams.width = size;
      }

      preview.setLayoutParams(layoutParams);
   }

   /**
    * Allows one executor at a time; a second call only logs until the old reference is cleared, as
    * onResume does. Ticks start after 10 ms and repeat every 10 ms.
    */
   public final void startTicker() {
      if(this.tickExecutor != null) {
         Log.e(this.getClass().getSimpleName(), "Another executor is still active");
      } else {
         this.tickExecutor = Executors.newSingleThreadScheduledExecutor();
         if(this.ticker == null) {
            this.ticker = new RefreshTask(1);
         }

         this.tickExecutor.scheduleAtFixedRate(this.ticker, 10L, 10L, TimeUnit.MILLISECONDS);
      }
   }

   /** Copies the picked audio to target, where onActivityResult attaches it. */
   public void copyAudio(Uri source, File target) {
      // The parent folder is created first so FileOutputStream can open the target.
      target.getParentFile().mkdirs();
      try (InputStream in = this.getContentResolver().openInputStream(source); FileOutputStream out = new FileOutputStream(target)) {
         byte[] buffer = new byte[8192];
         int read;
         // Copies in 8 KB chunks until read returns -1 at end of stream.
         while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
         }
      } catch (Exception e) {
         Log.e("copyAudio", String.valueOf(e));
         // Any failure deletes the partial file, so the caller's exists() check is false and no
         // audio is attached.
         target.delete();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............   ");
      boolean copied = false;
         File tempFile = new File(SaveFolders.tempFolder,"temp.m4a");
         if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            copyAudio(data.getData(), tempFile);
            copied =tempFile.exists();
         }
         if(copied) {
            Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............file.exists()   "+tempFile);
            // The music preview is stopped before the copied file becomes the attached audio.
            musicPlayer.setPlayWhenReady(false);
            this.setAudioSource(Uri.fromFile(tempFile));
         }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onAdClicked(MaxAd maxAd) {
   }

   @Override
   public void onAdCollapsed(MaxAd maxAd) {
   }

   @Override
   public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
   }

   @Override
   public void onAdDisplayed(MaxAd maxAd) {
      // Loads the next interstitial as soon as one is displayed, so a later save can show another.
      this.interstitialAd.loadAd();
   }

   @Override
   public void onAdExpanded(MaxAd maxAd) {
   }

   @Override
   public void onAdHidden(MaxAd maxAd) {
   }

   @Override
   public void onAdLoadFailed(String adUnitId, MaxError error) {
      // Retries the load immediately after every failure.
      this.interstitialAd.loadAd();
   }

   @Override
   public void onAdLoaded(MaxAd maxAd) {
   }


   @Override
   public void onBackPressed() {
      // Code 6 lets an open audio panel take the back press first.
      this.actionCode = 6;
      // While the audio panel is showing, back closes the panel and discards the audio instead of
      // leaving the screen.
      if (findViewById(R.id.fragmentAudio).getVisibility() == View.VISIBLE)
      {
         audioUri = null;
         hideAudioPanel();
      } else
            {
         // The exit is blocked while saving, in which case the receiver is unregistered here;
         // otherwise setEditMode has already cleared it.
         setEditMode(actionCode);
         if(this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Stops further ticks; the reference stays set until onResume clears it.
      this.tickExecutor.shutdown();
      if(videoPlayer.isPlaying()) {
         pausePlayers();
         findViewById(R.id.playButton).setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onPointerCaptureChanged(boolean hasCapture) {
   }

   @Override
   public void onResume() {
      super.onResume();
      // The preview view is resumed before the ticker restarts.
      this.previewView.onResume();
      // The previous executor, from onCreate or before onPause, is shut down. Clearing the
      // reference lets startTicker create a new one.
      this.tickExecutor.shutdown();
      this.tickExecutor = null;
      this.startTicker();
   }
}
