/*
 * Shows the app's saved .mp4 and .gif files as a two-column grid, each with its size in MB,
 * last-modified date and playback length. loadVideos scans SaveFolders.defaultFolder, sorts it
 * with FileComparator.DESCENDING, reads each match's duration through MediaMetadataRetriever and
 * wraps the details in VideoFile entries. onCreate sets up the action bar, status bar and banner,
 * and finds the RecyclerView. onResume then rebuilds the layout manager and adapter from a fresh
 * scan every time the screen returns, so newly saved files appear.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videoeditorstar.starmaker.video.R;

import app.support.text.build.helper.StringUtils;
import app.glitch.video.core.util.AdManager;
import app.glitch.video.core.adapter.MyCreationAdapter;
import app.glitch.video.core.model.VideoFile;
import d.glitch.app.editor.storage.SaveFolders;

import files.io.sort.order.comparator.FileComparator;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class MyCreation extends AppCompatActivity {
    public LinearLayout adsLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Splits milliseconds into h:m:ss. Hours appear only when non-zero, and only seconds are
     * zero-padded. For example, 3,725,000 gives 1 h with 125,000 left over, which is 2 min and 5
     * s, so the result is "1:2:05". A value of 65,000 gives "1:05".
     */
    public static String formatDuration(long duration) {
        int hrs = (int) (duration / 3600000);
        long rem_min = duration % 3600000;
        // The cast binds before the division, which works because the remainder is below 3,600,000
        // and fits in an int.
        int mns = (int) rem_min / 60000;
        int scs = (int) ((rem_min % 60000) / 1000);
        return ((hrs > 0) ? hrs + ":" : "") + mns + ":" + StringUtils.concat((scs < 10) ? "0" : "", scs);
    }

    /**
     * Returns an empty list when listFiles yields null, for example when the folder is missing or
     * is not a directory.
     */
    public static ArrayList<VideoFile> loadVideos(File rootFolder) {
        ArrayList<File> filterFiles = new ArrayList<>();

        ArrayList<VideoFile> videoFiles = new ArrayList<VideoFile>();
        File[] files = rootFolder.listFiles();
        if (files != null) {
            System.out.println("Descending order.");
            Log.d("cccccccc", "Descending order.");
            // Sorting comes before filtering, so the returned list keeps the comparator's order.
            Arrays.sort(files, FileComparator.DESCENDING);
            double bytes = 0;
            for (File file2 : files) {
                bytes = (double) file2.length();
                // Converts bytes to MB in two steps. For example, 5,242,880 bytes becomes 5120 KB
                // and then 5.0, which is shown as "5.00 MB".
                double size = bytes / 1024.0d;
                size /= 1024.0d;
                if (file2.getName().endsWith(".mp4") || file2.getName().endsWith(".gif")) {
                    // filterFiles records the files already added, so each file is listed at most
                    // once.
                    if (!filterFiles.contains(file2)) {
                        filterFiles.add(file2);
                        String duration = null;
                        // Any failure leaves duration null while the entry is still added. Such
                        // failures include an unreadable file, or missing duration metadata that
                        // makes parseLong throw NumberFormatException.
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(file2.getAbsolutePath());
                                long timeMilli = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                duration = formatDuration(timeMilli);
                            } finally {
                                retriever.release();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "duration :::   " + duration);

                        DecimalFormat df2 = new DecimalFormat("0.00");
                        String format = df2.format(size);
                        String size2 = format.concat(" MB");
                        // The pattern gives an abbreviated month, a two-digit day and the year,
                        // using the device's default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                        videoFiles.add(new VideoFile(file2.getName(), size2, file2.getAbsolutePath(), sdf.format(Long.valueOf(file2.lastModified())), duration));
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "size" + size2);
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getName()" + file2.getName());
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "file2.getAbsolutePath()" + file2.getAbsolutePath());
                        Log.d("<<<<<<<<<<<<<<<<<<<<", "After Format : " + sdf.format(Long.valueOf(file2.lastModified())));

                    }
                }

            }

        }
        return videoFiles;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.my_studio);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Video Creation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.appColor));
        }
        adsLayout = (LinearLayout) findViewById( R.id.adsview );
        AdManager.init(this);
        AdManager.showBanner( this, this.adsLayout );
        this.recyclerView = (RecyclerView) findViewById(R.id.pictures_recyclerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the action bar's up arrow to ordinary back navigation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected( item );

    }

    @Override
    public void onResume() {
        super.onResume();
        this.layoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(this.layoutManager);
        loadVideos(SaveFolders.defaultFolder);
        // A new two-column grid and adapter are built on every resume from a fresh folder scan, so
        // edits made elsewhere show up.
        this.recyclerView.setAdapter(new MyCreationAdapter(this, loadVideos(SaveFolders.defaultFolder), this));
    }

}
