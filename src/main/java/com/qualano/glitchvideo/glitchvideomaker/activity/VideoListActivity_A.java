/*
 * Lets the user pick from every video that MediaStore lists on external storage, shown as a
 * two-column grid. getAllVideos queries each video's file path and duration sorted by display
 * name, and formats the duration as minutes:seconds. onCreate sets up the action bar, status bar
 * and banner, configures the RecyclerView, then fills the adapter once. The list is not rebuilt in
 * onResume, so videos added while the screen is open appear only after it is recreated.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videoeditorstar.starmaker.video.R;

import app.glitch.video.core.util.AdManager;
import app.glitch.video.core.adapter.VideoListAdapter;
import app.glitch.video.core.model.VideoEntry;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity_A extends AppCompatActivity {
    public List<VideoEntry> videos;

    public LinearLayout adsLayout;
    public SharedPreferences prefs;
    public VideoListAdapter adapter;
    public RecyclerView videoList;

        /**
         * Returns an empty list when the query returns a null cursor or no rows. The cursor is
         * closed whenever it is non-null.
         */
        public List getAllVideos() {
            List<VideoEntry> allVideos = new ArrayList<>();
            // The column order here fixes the indexes read below: 0 is the file path and 1 is the
            // duration in ms.
            String[] projection = new String[]{MediaStore.Video.Media.DATA, "duration"};
            String sortOrder = "_display_name ASC";
            Cursor cursor = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        VideoEntry videoEntry = new VideoEntry();
                        String path = cursor.getString(0);
                        String durationMillis = String.valueOf(cursor.getLong(1));
                        String duration;
                        if (Integer.valueOf(durationMillis) != null) {
                            // Whole seconds are split into minutes and seconds with no hours
                            // field. For example, 125,400 ms gives 125 s, which becomes "2:05",
                            // and 3,725,000 ms becomes "62:05".
                            long time_Sec = (long) (Integer.valueOf(durationMillis).intValue() / 1000);
                            long Min = time_Sec / 60;
                            time_Sec %= 60;
                            duration = String.valueOf(Min) + (time_Sec < 10 ? ":0" : ":") + String.valueOf(time_Sec);
                        } else {
                            duration = null;
                        }
                        videoEntry.duration = duration;
                        videoEntry.path = path;
                        allVideos.add(videoEntry);
                        Log.d("VIDEOLIST", "getAllVideoFromDevice: " + allVideos.size());
                    }
                }
                cursor.close();
            }
            return allVideos;
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            finish();
        }




        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_list);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Select Video");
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

            this.videos = new ArrayList();
            this.prefs = getSharedPreferences("pref_ads", MODE_PRIVATE);
            this.prefs.getInt("ads_const", 0);
            this.videoList = (RecyclerView) findViewById(R.id.rvVideoList);
            // The grid's size does not depend on its contents, which lets RecyclerView skip
            // relayout when items change.
            this.videoList.setHasFixedSize(true);
            this.videoList.setLayoutManager(new GridLayoutManager(this,2));
            this.videoList.setItemAnimator(new DefaultItemAnimator());

            // The query runs on the main thread during creation, before the adapter is attached.
            videos = getAllVideos();
            adapter = new VideoListAdapter(VideoListActivity_A.this, videos);
            videoList.setAdapter(adapter);
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public boolean onSupportNavigateUp() {
            onBackPressed();
            return true;
        }

        @Override
        public boolean onNavigateUp() {
            finish();
            return true;
        }
    }
