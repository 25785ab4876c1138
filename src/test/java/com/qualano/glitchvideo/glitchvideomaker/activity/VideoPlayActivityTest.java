/*
 * Robolectric tests of the playback screen, VideoPlayActivity, built with a saved video's path in
 * the "pathVideo" extra. They check that taps on the video toggle playback and the play/pause
 * icon. They also check that sharing opens the store page when the com.whatsapp package is
 * missing, and a chooser with a send intent aimed at com.instagram.android when that package
 * resolves. The last test covers the rules of formatTime.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.videoeditorstar.starmaker.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    static final String PATH = "/sdcard/Glitch/clip.mp4";

    static VideoPlayActivity start() {
        Intent intent = new Intent().putExtra("pathVideo", PATH);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    static int shownImage(VideoPlayActivity activity) {
        // The main looper runs 100 ms ahead so that any posted icon change lands before the
        // drawable's source resource id is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity.playPauseButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapsOnTheVideoPlayAndPause() {
        VideoPlayActivity activity = start();
        assertEquals(PATH, activity.pathText.getText().toString());

        activity.videoView.performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(R.drawable.ic_pause, shownImage(activity));

        activity.videoView.performClick();
        assertFalse(activity.videoView.isPlaying());
        assertEquals(R.drawable.ic_play, shownImage(activity));
    }

    @Test
    public void sharingOpensTheStoreWithoutTheAppAndAChooserForItWithIt() {
        VideoPlayActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The shadow package manager knows no com.whatsapp activity, so the package counts as
        // missing and its store page opens.
        activity.whatsappButton.performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), store.getData());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.instagram.android";
        launcher.activityInfo.name = "com.instagram.android.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android");
        // Resolving a launcher activity for com.instagram.android makes that package count as
        // installed.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
        activity.instaButton.performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        // The stream is the file: URI of the played path, sent in an intent that the chooser
        // wraps.
        assertEquals(Uri.fromFile(new File(PATH)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void formatTimeRules() {
        // Milliseconds are truncated to whole seconds, so 999 gives 00:00 and 65000 gives 01:05.
        // 3725000 is 1 h 2 min 5 s, and only then is an hours field added: 01:02:05.
        assertEquals("00:00", VideoPlayActivity.formatTime(999));
        assertEquals("01:05", VideoPlayActivity.formatTime(65000));
        assertEquals("01:02:05", VideoPlayActivity.formatTime(3725000));
    }
}
