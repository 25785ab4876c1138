/*
 * Robolectric tests of the album and video picker, VideoSelectionActivity_A. video() writes a
 * small file under the app's files folder and adds a matching row to the media store served by
 * MediaStoreProvider, so the activity's background load finds it. paths() reads the grid adapter's
 * items in the order shown. The tests wait for that load with Idle.until. They then check album
 * order and counts, album switching, opening a video in the editor, ad reloads and the permission
 * flow.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.qualano.glitchvideo.glitchvideomaker.CountingInterstitial;
import com.qualano.glitchvideo.glitchvideomaker.Idle;
import com.qualano.glitchvideo.glitchvideomaker.MediaStoreProvider;
import com.videoeditorstar.starmaker.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectionActivityTest {
    static String video(String folder, String name, long seconds) throws IOException {
        // Each video is a real 16-byte file, so its path exists on disk, and its store row names
        // its folder as the bucket.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        // The seconds go into both dates, date_modified as a string and date_added as a long, so
        // newer files get larger values.
        MediaStoreProvider.add("_data", file.getAbsolutePath(), "bucket_display_name", folder, "date_modified", String.valueOf(seconds), "date_added", seconds);
        return file.getAbsolutePath();
    }

    static List<String> paths(VideoSelectionActivity_A activity) {
        List<String> paths = new ArrayList<>();
        // Each grid item is a map, and its "path" entry holds the video's file path.
        for (java.util.HashMap<String, String> item : ((VideoSelectionActivity_A.VideoGridAdapter) activity.photosGrid.getAdapter()).data) {
            paths.add(item.get("path"));
        }
        return paths;
    }

    @Test
    public void albumsNewestFirstAndPickingOneShowsOnlyItsVideos() throws Exception {
        MediaStoreProvider.register();
        String camera1 = video("Camera", "c1.mp4", 1000);
        String download = video("Download", "d1.mp4", 3000);
        String camera2 = video("Camera", "c2.mp4", 2000);
        // Both storage permissions are granted before setup; without them the activity finishes at
        // once, as the last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<VideoSelectionActivity_A> controller = Robolectric.buildActivity(VideoSelectionActivity_A.class).setup();
        final VideoSelectionActivity_A activity = controller.get();
        // Albums and videos load in the background, and both adapters are set only once that load
        // is done.
        Idle.until(() -> activity.albumList.getAdapter() != null && activity.photosGrid.getAdapter() != null);

        assertEquals(3, activity.albums.size());
        // The first entry holds all three videos and is the album shown at start. The others
        // follow by their newest video: Download at 3000 s, then Camera at 2000 s.
        assertEquals("0All1PhotosVimory0000", activity.albums.get(0).get("album_name"));
        assertEquals("Download", activity.albums.get(1).get("album_name"));
        assertEquals("Camera", activity.albums.get(2).get("album_name"));
        assertEquals("2", activity.albums.get(2).get("count"));
        // The grid lists newest first: d1 at 3000, c2 at 2000, c1 at 1000.
        assertEquals(Arrays.asList(download, camera2, camera1), paths(activity));

        // while a resume reloads them, the shown albums stay as they are
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        controller.pause().resume();
        assertEquals(3, activity.albumList.getAdapter().getCount());
        // reset brings back the real executor, so the album loads below run.
        ShadowPausedAsyncTask.reset();

        activity.albumButton.performClick();
        Idle.until(() -> activity.ready);
        ListView list = activity.albumList;
        // Position 2 is Camera, as ordered above; clicking the item reloads the grid with that
        // album's videos.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Idle.until(() -> activity.ready);
        assertEquals("Camera", activity.albumNameText.getText().toString());
        assertEquals(Arrays.asList(camera2, camera1), paths(activity));

        // Item 1 of Camera's newest-first list is c1, so clicking its image opens c1 in the
        // editor.
        activity.photosGrid.getAdapter().getView(1, null, activity.photosGrid).findViewById(R.id.galleryImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(camera1, started.getStringExtra("uri"));
    }

    @Test
    public void anInterstitialIsReloadedOnceHiddenNotOnceLoaded() {
        VideoSelectionActivity_A activity = Robolectric.buildActivity(VideoSelectionActivity_A.class).setup().get();
        CountingInterstitial interstitial = new CountingInterstitial(activity);
        activity.interstitialAd = interstitial;
        // A load alone must not request another ad; onAdHidden requests exactly one.
        activity.onAdLoaded(null);
        assertEquals(0, interstitial.loads);
        activity.onAdHidden(null);
        assertEquals(1, interstitial.loads);
    }

    @Test
    public void withoutPermissionItClosesAndADenialForGoodOffersTheSettings() {
        VideoSelectionActivity_A activity = Robolectric.buildActivity(VideoSelectionActivity_A.class).setup().get();
        // No permission was granted, so the activity finishes during setup.
        assertTrue(activity.isFinishing());

        // Request code 101 with a result of -1, PackageManager.PERMISSION_DENIED, shows a dialog;
        // its positive button opens the app details screen for this package.
        activity.onRequestPermissionsResult(101, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
    }
}
