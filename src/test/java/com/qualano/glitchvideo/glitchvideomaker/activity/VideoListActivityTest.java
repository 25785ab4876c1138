/*
 * Robolectric test of the device video list: it fills the media store served by MediaStoreProvider
 * with two videos, builds VideoListActivity_A and lays its list out. It then checks each row's
 * duration text, and that tapping a row starts VideoMainActivity with that video's path in the
 * "uri" extra.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qualano.glitchvideo.glitchvideomaker.MediaStoreProvider;
import com.videoeditorstar.starmaker.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Test
    public void listsDeviceVideosWithDurationsAndOpensOneInTheEditor() {
        // The provider is registered and filled before the activity is built, so its query during
        // setup already sees both rows.
        MediaStoreProvider.register();
        MediaStoreProvider.add("_display_name", "a.mp4", "_data", "/sdcard/a.mp4", "duration", 125000L);
        MediaStoreProvider.add("_display_name", "b.mp4", "_data", "/sdcard/b.mp4", "duration", 3725000L);
        VideoListActivity_A activity = Robolectric.buildActivity(VideoListActivity_A.class).setup().get();
        // The list makes no row views until it is measured and laid out; 640x1000 leaves room for
        // both rows, which the child counts below need.
        activity.videoList.measure(0, 0);
        activity.videoList.layout(0, 0, 640, 1000);

        assertEquals(2, activity.videoList.getChildCount());
        // Durations are milliseconds shown as minutes and seconds. 125000 ms is 125 s, which shows
        // as 2:05. 3725000 ms is 3725 s, which shows as 62:05, so an hour is counted as 60 more
        // minutes.
        assertEquals("2:05", ((TextView) activity.videoList.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        assertEquals("62:05", ((TextView) activity.videoList.getChildAt(1).findViewById(R.id.duration)).getText().toString());
        activity.videoList.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/b.mp4", started.getStringExtra("uri"));
    }
}
