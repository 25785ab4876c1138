/*
 * Fills the default save folder with files of chosen sizes and modification times and opens
 * MyCreation. It then checks the list's order, text, retriever cleanup and click target. A
 * separate test checks formatDuration against fixed millisecond values.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.videoeditorstar.starmaker.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import app.shared.media.tools.MediaUtils;
import d.glitch.app.editor.storage.SaveFolders;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * Writes a file of zero bytes of the given length and sets its modification time, which the
     * list uses both for sorting and for the date label.
     */
    static File saved(String name, int bytes, long modified) throws IOException {
        File file = new File(SaveFolders.defaultFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Counts the retrievers that are given a file and those that are released. */
    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * These are static and never reset, so the equality check below compares totals over
         * everything this class has counted.
         */
        static int opened;
        static int released;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            opened++;
            super.setDataSource(path);
        }

        @Implementation
        protected void release() {
            // The override counts the call and does not call the base method.
            released++;
        }
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void listsSavedVideosNewestFirstAndOpensOneInThePlayer() throws IOException {
        // Clearing the folder first keeps files from earlier runs out of the expected three rows.
        MediaUtils.deleteFolder(SaveFolders.defaultFolder);
        SaveFolders.defaultFolder.mkdirs();
        File old = saved("old.mp4", 524288, 1600000000000L);
        File gif = saved("loop.gif", 1048576, 1700000000000L);
        File recent = saved("recent.mp4", 2621440, 1710000000000L);
        // notes.txt is the newest file, yet three rows are expected, so the list must leave it
        // out.
        saved("notes.txt", 10, 1720000000000L);
        // The strings 65000 and 3725000 come back below as the shown durations 1:05 and 1:2:05.
        // loop.gif gets no entry, and its duration is not checked.
        ShadowMediaMetadataRetriever.addMetadata(old.getAbsolutePath(), 9, "65000");
        ShadowMediaMetadataRetriever.addMetadata(recent.getAbsolutePath(), 9, "3725000");

        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Measuring and laying out makes the RecyclerView create its item views; a height of 2000
        // is enough for all three items to be present as children.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 640, 2000);

        assertEquals(3, activity.recyclerView.getChildCount());
        View first = activity.recyclerView.getChildAt(0);
        assertEquals("recent.mp4", text(first, R.id.name));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, so the minutes are not padded and the
        // seconds are.
        assertEquals("1:2:05", text(first, R.id.duration));
        // 2621440 / 1048576 is exactly 2.5, and the size is shown with two decimals.
        assertEquals("2.50 MB", text(first, R.id.size));
        // The expected date is built with the default locale and time zone, the same way the
        // screen builds it.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(1710000000000L), text(first, R.id.date));
        View second = activity.recyclerView.getChildAt(1);
        assertEquals("loop.gif", text(second, R.id.name));
        assertEquals("1.00 MB", text(second, R.id.size));
        View third = activity.recyclerView.getChildAt(2);
        assertEquals("old.mp4", text(third, R.id.name));
        assertEquals("1:05", text(third, R.id.duration));
        // Requiring opened > 0 keeps the equality check from passing trivially with both counters
        // at 0.
        assertTrue(CountingRetriever.opened > 0);
        assertEquals(CountingRetriever.opened, CountingRetriever.released);

        // The third row is old.mp4, the oldest file, so the player must receive that file's
        // absolute path in the pathVideo extra.
        third.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), started.getStringExtra("pathVideo"));
    }

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreAndPadsSeconds() {
        assertEquals("1:2:05", MyCreation.formatDuration(3725000));
        assertEquals("10:30", MyCreation.formatDuration(630000));
        // 9999 ms gives 9 s, not 10, so seconds are truncated rather than rounded; 630000 ms is 10
        // min 30 s, shown as 10:30 with no hour part.
        assertEquals("0:09", MyCreation.formatDuration(9999));
    }
}
