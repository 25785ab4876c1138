/*
 * Robolectric tests of the editor, VideoMainActivity. editor() registers a 60 s, 800x400 video
 * with the shadow metadata retriever under PATH and builds the activity with PATH in the "uri"
 * extra; open() runs it through setup. The tests then act as a user would: they pick
 * bottom-navigation tabs, click the buttons a tab puts in buttonEffectContainer and send touches
 * to the timeline. They also call onActivityResult and the ad callbacks directly. Results are read
 * from the activity's fields: mediaList, filterSegments, glFilter, the players and the save state.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qualano.glitchvideo.glitchvideomaker.CountingInterstitial;
import com.qualano.glitchvideo.glitchvideomaker.Idle;
import com.qualano.glitchvideo.glitchvideomaker.customview.GlitchVideoTimelineView;
import com.videoeditorstar.starmaker.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ScheduledExecutorService;

import d.glitch.app.editor.model.FilterSegment;
import d.glitch.app.editor.model.VideoClip;
import d.glitch.app.editor.storage.SaveFolders;

@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
    /**
     * One path serves both as the intent extra and as the retriever's data source key, so the
     * editor finds the registered duration and frames.
     */
    static final String PATH = "/sdcard/DCIM/clip.mp4";

    /** A 60 s, 800x400 stand-in video, with the frames that the editor's strip asks for. */
    static ActivityController<VideoMainActivity> editor() {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(PATH));
        // Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION; the value is the duration in
        // milliseconds, given as a string.
        ShadowMediaMetadataRetriever.addMetadata(source, 9, "60000");
        // Frame times are in microseconds: 0, 20, 40 and 60 s, plus 1. 20 s is the span of one
        // strip tile.
        for (long time : new long[]{1, 0, 20000000, 40000000, 60000000}) {
            ShadowMediaMetadataRetriever.addFrame(source, time, Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        }
        Intent intent = new Intent().putExtra("uri", PATH);
        return Robolectric.buildActivity(VideoMainActivity.class, intent);
    }

    /**
     * setup() runs create, start and resume, so the strip is built and playback is requested
     * before any test reads a field.
     */
    static VideoMainActivity open() {
        return editor().setup().get();
    }

    /**
     * The event goes straight to the view's dispatchTouchEvent at the current uptime, with no
     * window involved; down, move and up must be sent in that order to make a drag.
     */
    static void touch(GlitchVideoTimelineView timeline, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Selecting the item by id fires the navigation listener as a tap does, so the activity
     * switches the timeline mode and refills the button container.
     */
    static void tab(VideoMainActivity editor, int item) {
        ((BottomNavigationView) editor.findViewById(R.id.bottomNavEdit)).setSelectedItemId(item);
    }

    static View button(VideoMainActivity editor, int index) {
        return ((LinearLayout) editor.findViewById(R.id.buttonEffectContainer)).getChildAt(index);
    }

    @Test
    public void opensTheVideoAsOneClipWithItsStrip() {
        VideoMainActivity editor = open();
        assertEquals(1, editor.mediaList.size());
        VideoClip clip = editor.mediaList.get(0);
        assertEquals(60000, clip.duration);
        assertEquals(60000, clip.trimEnd);
        // 400 px tiles of 20 s: 50 ms a pixel
        assertEquals(1200, clip.thumbnail.getWidth());
        // Each 800x400 frame is scaled to a 400x200 tile. Three tiles cover the 60 s at 50 ms a
        // pixel: 60000 / 50 = 1200 px.
        assertEquals(200, clip.thumbnail.getHeight());
        assertEquals(800, editor.videoWidth);
        assertTrue(editor.videoPlayer.getPlayWhenReady());
    }

    @Test
    public void anEffectAppliesFromTheCurrentTimeToTheTrimEnd() {
        VideoMainActivity editor = open();
        tab(editor, R.id.navigation_effect);
        assertEquals(13, ((LinearLayout) editor.findViewById(R.id.buttonEffectContainer)).getChildCount());
        // The effect starts at the playhead. With the time at 5000 ms, button 3 adds a segment of
        // effect 3 that runs from 5000 to the clip's trimEnd, 60000.
        editor.timelineView.setCurrentTime(5000);
        button(editor, 3).performClick();
        FilterSegment segment = editor.filterSegments.get(0);
        assertEquals(3, segment.effect);
        assertEquals(5000, segment.start);
        assertEquals(60000, segment.end);
        assertEquals(3, editor.filterIndex);

        editor.timelineView.setCurrentTime(10000);
        // Message 1, the same what the ticker uses, makes the editor apply the effect of the
        // segment under the current time. 10000 lies inside 5000 to 60000, so the effect is 3;
        // idling the main looper delivers the message.
        editor.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, editor.glFilter.effectType);
    }

    @Test
    public void aRatioSetsTheOutputSizeAndTheFilterScale() {
        VideoMainActivity editor = open();
        tab(editor, R.id.navigation_aspect_ratio);
        // Button 2 gives a 1280x720 output. Against the 800x400 video, whose aspect is 2, the
        // filter keeps scaleX at 1 and sets scaleY to (1280 / 720) / 2, about 0.889.
        button(editor, 2).performClick();
        assertEquals(1280, editor.outputWidth);
        assertEquals(720, editor.outputHeight);
        assertEquals(1f, editor.glFilter.scaleX, 0f);
        assertEquals((1280 / 720.0) / 2.0, editor.glFilter.scaleY, 1e-6);
    }

    @Test
    public void draggingTheStartHandleMovesTheTrimStart() {
        VideoMainActivity editor = open();
        tab(editor, R.id.navigation_trim);
        GlitchVideoTimelineView timeline = editor.timelineView;
        assertEquals(GlitchVideoTimelineView.TimelineMode.TRIM, timeline.getMode());
        // The centre is where the playhead is drawn, and both the time and the trim start are 0,
        // so a touch there lands on the start handle once it is drawn.
        float x = timeline.getWidth() / 2f;
        float y = timeline.getHeight() / 2f;
        // before the handles are drawn a touch scrolls
        touch(timeline, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(GlitchVideoTimelineView.DragMode.SCROLL, timeline.dragMode);
        touch(timeline, MotionEvent.ACTION_UP, x, y);

        // Drawing places the handle rects; only after that can a touch land on a handle instead of
        // scrolling.
        timeline.draw(new Canvas());
        touch(timeline, MotionEvent.ACTION_DOWN, x, y);
        touch(timeline, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(timeline, MotionEvent.ACTION_UP, x + 100, y);
        // The scale is the 60 s clip across the view's width. At a 400 px width that is 150 ms a
        // pixel, so 100 px moves the start by 15000 ms; the cast truncates the product.
        long start = (long) (100 * (60000f / timeline.getWidth()));
        assertEquals(start, editor.mediaList.get(0).trimStart);
        assertEquals(60000, editor.mediaList.get(0).trimEnd);

        // the end handle stops at the start, and the start at the end
        timeline.setCurrentTime(60000);
        timeline.draw(new Canvas());
        touch(timeline, MotionEvent.ACTION_DOWN, x, y);
        // With the end handle under the centre at 60 s, a move of -4x px would pass the start, so
        // trimEnd stops at the start value.
        touch(timeline, MotionEvent.ACTION_MOVE, -3 * x, y);
        touch(timeline, MotionEvent.ACTION_UP, -3 * x, y);
        assertEquals(start, editor.mediaList.get(0).trimEnd);
        // trimEnd is set directly to 30000, and the playhead moves to the trim start so that the
        // start handle is the one under the centre.
        editor.mediaList.get(0).trimEnd = 30000;
        timeline.setCurrentTime(start);
        timeline.draw(new Canvas());
        touch(timeline, MotionEvent.ACTION_DOWN, x, y);
        // A move of 4x px to the right would pass 30000, so trimStart stops at trimEnd.
        touch(timeline, MotionEvent.ACTION_MOVE, 5 * x, y);
        touch(timeline, MotionEvent.ACTION_UP, 5 * x, y);
        assertEquals(30000, editor.mediaList.get(0).trimStart);
    }

    @Test
    public void theTimelineDrawsWithoutATemporaryFilterAndShadesTheTrimmedRows() {
        // A timeline made with no attributes, never given clips or a filter, must draw on a bare
        // canvas without throwing.
        new GlitchVideoTimelineView(RuntimeEnvironment.getApplication(), null).draw(new Canvas());

        VideoMainActivity editor = open();
        tab(editor, R.id.navigation_trim);
        GlitchVideoTimelineView timeline = editor.timelineView;
        VideoClip clip = editor.mediaList.get(0);
        // 150 ms a pixel: the first 30 s are cut, and shaded in the strip's rows, 100 to 300
        timeline.layout(0, 0, 400, 400);
        clip.trimStart = 30000;
        timeline.setCurrentTime(30000);
        Bitmap drawn = Bitmap.createBitmap(450, 400, Bitmap.Config.ARGB_8888);
        timeline.draw(new Canvas(drawn));
        // 30 s sits at the centre, x 200, so clip time 0 is at x 0 and the trim start is at x 200.
        // That puts x 100 in the cut part and x 300 in the kept part, with y 250 inside the
        // strip's rows.
        assertNotEquals(drawn.getPixel(300, 250), drawn.getPixel(100, 250));

        // the window runs from 30 s to 90 s: a clip placed at 40 s that keeps 20 s is on screen
        clip.timelineStart = 40000;
        clip.trimStart = 0;
        clip.trimEnd = 20000;
        timeline.setCurrentTime(60000);
        timeline.draw(new Canvas());
        // The start handle is at (40000 - 30000) / 150 ms a pixel; Rect holds ints, so centerX is
        // 66.
        assertEquals(10000 / 150, timeline.trimStartRect.centerX());
    }

    @Test
    public void theVolumeControlSetsTheVideoPlayersVolume() {
        VideoMainActivity editor = open();
        tab(editor, R.id.navigation_volume);
        // The volume tab's first child is a row whose second child is the video player's slider.
        SeekBar video = (SeekBar) ((LinearLayout) button(editor, 0)).getChildAt(1);
        assertEquals(100, video.getProgress());
        video.setProgress(40);
        // Progress 40 out of 100 sets the player's volume to 0.4.
        assertEquals(0.4f, editor.videoPlayer.getVolume(), 1e-6);
    }

    @Test
    public void pickedMusicIsCopiedAndAttached() throws Exception {
        VideoMainActivity editor = open();
        File temp = new File(SaveFolders.tempFolder, "temp.m4a");
        temp.getParentFile().mkdirs();
        // A stale one-byte file is left at the copy target first, so the content check below shows
        // that the copy replaces it.
        Files.write(temp.toPath(), new byte[]{9});
        // A cancelled result with null data must leave audioUri null and must not throw.
        editor.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(null, editor.audioUri);

        Uri picked = Uri.parse("content://media/external/audio/media/7");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The shadow resolver serves these five bytes for the picked content URI, and the editor
        // copies them into temp.m4a.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        editor.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(new String(bytes), new String(Files.readAllBytes(temp.toPath())));
        assertEquals(Uri.fromFile(temp), editor.audioUri);
        // Attaching music hands the audio player to editCallback and sets the video player's
        // volume to 0.
        assertEquals(editor.audioPlayer, editor.editCallback.audioPlayer);
        assertEquals(0f, editor.videoPlayer.getVolume(), 0f);
        temp.delete();
    }

    @Test
    public void resumingStopsTheTickerThatCreateStarted() {
        ActivityController<VideoMainActivity> controller = editor().create();
        // create() already starts a tick executor. resume replaces it, so the first executor must
        // be shut down while the new one runs, leaving one ticker alive.
        ScheduledExecutorService first = controller.get().tickExecutor;
        controller.start().resume();
        assertTrue(first.isShutdown());
        assertFalse(controller.get().tickExecutor.isShutdown());
    }

    @Test
    public void anInterstitialIsReloadedOnceShownNotOnceLoaded() {
        VideoMainActivity editor = open();
        CountingInterstitial interstitial = new CountingInterstitial(editor);
        editor.interstitialAd = interstitial;
        // A load alone must not request another ad; onAdDisplayed, when the ad is shown, requests
        // exactly one.
        editor.onAdLoaded(null);
        assertEquals(0, interstitial.loads);
        editor.onAdDisplayed(null);
        assertEquals(1, interstitial.loads);
    }

    @Test
    public void backCloses() {
        VideoMainActivity editor = open();
        // The back button must call finish on the editor.
        editor.findViewById(R.id.backButton).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aFailedSaveGoesBackToEditing() throws InterruptedException {
        final VideoMainActivity editor = open();
        // The extractor shadow is keyed by PATH's file: URI. Its one AVC track has 64 zero bytes
        // of sample data, which is not decodable video, so the save ends in failure.
        DataSource file = DataSource.toDataSource(editor, Uri.fromFile(new File(PATH)));
        ShadowMediaExtractor.addTrack(file, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 800, 400), new byte[64]);
        editor.findViewById(R.id.saveButton).performClick();
        // Saving runs off the main thread: isSaving is set at once, and Idle.until waits for it to
        // clear.
        assertTrue(editor.isSaving);
        Idle.until(() -> !editor.isSaving);
        assertFalse(editor.isSaving);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saving failed"));
        // After the failure the editor is back in editing: the ticker carries message 1 again and
        // the saving overlay is hidden.
        assertEquals(1, editor.ticker.what);
        assertEquals(View.GONE, editor.findViewById(R.id.saveLoadingView).getVisibility());
    }
}
