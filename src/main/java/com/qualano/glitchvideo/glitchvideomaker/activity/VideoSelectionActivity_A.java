/*
 * Lets the user browse the device's videos by folder and open one in VideoMainActivity. Each
 * resume with both storage permissions granted runs AlbumLoadTask, which builds one entry per
 * folder plus an "All Videos" entry, and VideoLoadTask, which fills the grid for the album held in
 * albumName. Both tasks query MediaStore off the UI thread and install their results in
 * onPostExecute. The album button and album picks slide the list in or out through
 * toggleAlbumList, and the shared ready flag ignores further taps until that animation ends.
 * Thumbnails load through Glide in loadThumbnail, and finish and onDestroy both call
 * releaseResources, which deletes the temp and cache folders once.
 */
package com.qualano.glitchvideo.glitchvideomaker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.videoeditorstar.starmaker.video.R;

import app.glitch.video.core.listener.NativeAdListener;
import app.shared.media.tools.MediaUtils;
import app.video.maker.common.helper.MapComparator;
import app.video.maker.common.util.AppPreferences;
import app.video.maker.common.util.DialogCallback;
import app.video.maker.common.util.DialogShowListener;
import app.video.maker.common.util.NegativeButtonListener;
import app.video.maker.common.util.PositiveButtonListener;
import app.video.maker.common.util.PressEffectTouchListener;
import app.video.maker.common.util.ScreenInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own MaxAdListener so interstitial callbacks, mainly onAdHidden, come back to this
 * activity.
 */
public class VideoSelectionActivity_A extends AppCompatActivity implements MaxAdListener {
    /**
     * Static lists created anew in each onCreate and emptied and set to null by releaseResources;
     * code here only reads their sizes or clears them.
     */
    public static List<Bitmap> bitmapCache;
    /**
     * Grid scroll state saved in onPause and restored after VideoLoadTask installs a new adapter;
     * set to null when another album is picked so that album opens at the top.
     */
    public Parcelable gridState;
    /**
     * Set by onActivityResult for request 201 and cleared again on the next resume that has
     * permission.
     */
    public boolean resultReceived = false;
    public  static List<String> pathCache;
    /**
     * While true, the next toggleAlbumList slides the list from listOffset up to 0; the end of
     * each toggle flips it, and the list is hidden whenever it flips back to true.
     */
    public boolean albumListShown = true;
    /**
     * Cleared when a toggle or album pick starts and set again only at the end of the toggle
     * animation, so taps during the 400 ms slide are ignored.
     */
    public boolean ready = true;
    /**
     * Screen width divided by columnCount, e.g. 1080 / 3 = 360 px per square cell.
     */
    public int thumbnailSize;
    public TextView noPhotosMessage;
    public  static List<View> viewCache;

    public  String albumName;
    public  int columnCount = 3;
    public  RelativeLayout gridListHolder;

    public  ListView albumList;
    /**
     * Y position of the list when it is out of view; stays 0 until the posted Runnable in onCreate
     * measures the holder.
     */
    public  float listOffset;
    /**
     * Scroll position of the album list, saved at the start of every toggle and reapplied whenever
     * a fresh AlbumListAdapter is set.
     */
    public  Parcelable listState;

    public  GridView photosGrid;
    public ImageView albumToggle,backButton;
    public android.view.View albumButton;
    public AppPreferences prefs;
    public ScreenInfo screen;
    public TextView albumNameText;
    public View rootView;
    /**
     * Replaced as a whole by AlbumLoadTask.onPostExecute; entries are read through the
     * "album_name" and "path" keys.
     */
    public ArrayList<HashMap<String, String>> albums = new ArrayList<>();
    public MaxInterstitialAd interstitialAd;
    public MaxNativeAdLoader nativeAdLoader;
    public MaxAd nativeAd;

    /**
     * Makes releaseResources run its cleanup once, though both finish and onDestroy call it.
     */
    public boolean cleared = false;


    /**
     * Inflates a new row on every getView call, ignoring the recycled view, and marks the row
     * whose album name equals the activity's albumName.
     */
    public class AlbumListAdapter extends BaseAdapter{

        public Activity activity;
        public ArrayList<HashMap<String, String>> albums;

        public AlbumListAdapter(Activity activity, ArrayList<HashMap<String, String>> albums) {
            this.activity = activity;
            this.albums = albums;
        }

        @Override
        public int getCount() {
            return this.albums.size();
        }

        @Override
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = LayoutInflater.from(this.activity).inflate(R.layout.photo_album_row, viewGroup, false);
            ImageView imageView = row.findViewById(R.id.list_row_iv);
            TextView textView = row.findViewById(R.id.list_row_tv);
            ImageView selectedMark = row.findViewById(R.id.list_row_selected_iv);
            HashMap<String, String> album = this.albums.get(i);
            // The marker album name of the combined entry is displayed as "All Videos"; every
            // other entry shows its bucket name.
            textView.setText(album.get("album_name").equals("0All1PhotosVimory0000") ? "All Videos" : album.get("album_name"));
            // albumName is set in onCreate before any adapter exists, so this comparison has a
            // value to work with.
            if (VideoSelectionActivity_A.this.albumName.equals(album.get("album_name"))) {
                row.setBackgroundColor(Color.parseColor("#78000000"));
                selectedMark.setVisibility(View.VISIBLE);
            }

            // The entry's path is the first qualifying video AlbumLoadTask met in that folder, so
            // its frame stands for the folder.
            VideoSelectionActivity_A.this.loadThumbnail(album.get("path"), imageView);
            return row;
        }

        @Override
        public int getItemViewType(int position) {
            // Giving each position its own view type, with getViewTypeCount equal to the row
            // count, keeps rows from being shared between positions.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return getCount();
        }
    }

    /**
     * Fills the grid with square cells of thumbnailSize, each showing a video frame and opening
     * that video when its image is tapped.
     */
    public class VideoGridAdapter extends BaseAdapter {
        public Activity activity;
        public ArrayList<HashMap<String, String>> data;

        public VideoGridAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
            this.activity = activity;
            this.data = data;

            Log.e("eeeeeeeeeeeeeee","data.......   "+ data);
        }

        public int getCount() {
            return this.data.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {

            Log.e("eeeeeeeeeeeeeee","data.......   "+ data);


            Log.e("eeeeeeeeeeeeeee"," data.get(i)).get.......   "+ data.get(i).get("path"));

            View cell = LayoutInflater.from(this.activity).inflate(R.layout.photos_grid_content, viewGroup, false);

            final ImageView imageView = cell.findViewById(R.id.galleryImage);
            // Width and height both take thumbnailSize so three cells span the screen width.
            imageView.getLayoutParams().width = thumbnailSize;
            imageView.getLayoutParams().height = thumbnailSize;
            imageView.requestLayout();

            VideoSelectionActivity_A.this.loadThumbnail(this.data.get(i).get("path"), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The selected file path travels under the extra key "uri".
                    Intent intent = new Intent(VideoSelectionActivity_A.this,VideoMainActivity.class);
                    intent.putExtra("uri",data.get(i).get("path"));
                    activity.startActivity(intent);

                }
            });
            return cell;
        }
    }

    /**
     * Scans all MediaStore videos in doInBackground and, in onPostExecute, turns the result into
     * the album list and shows or hides the album button.
     */
    public class AlbumLoadTask extends AsyncTask {

        /**
         * endsWith is case-sensitive, so only the exact spellings listed here are excluded.
         */
        public ArrayList<String> extensionList = new ExcludedExtensionList();
        /**
         * Parent directories already given an entry, so each folder appears at most once.
         */
        public ArrayList<String> parentFolders = new ArrayList<>();
        public ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        public class ExcludedExtensionList extends ArrayList<String> {
            public ExcludedExtensionList() {
                add(".PNG");
                add(".JPEG");
                add(".jpg");
                add(".png");
                add(".jpeg");
                add(".JPG");
            }
        }

        public AlbumLoadTask() {
        }

        public Object doInBackground(Object[] objArr) {
            Uri EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // No selection or sort order, so rows arrive in the provider's default order and that
            // order decides which file represents each folder.
            Cursor query = VideoSelectionActivity_A.this.getContentResolver().query(EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "date_modified"}, null, null, null);
            while (query.moveToNext()) {
                String path = query.getString(query.getColumnIndexOrThrow("_data"));
                String bucketName = query.getString(query.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = query.getString(query.getColumnIndexOrThrow("date_modified"));
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        // Entries that are not plain files qualify; plain files only when
                        // visible, non-empty and not ending in one of the excluded extensions
                        boolean matches = true;
                        if (file.isFile()) {
                            matches = false;
                            String name = file.getName();
                            // Files whose names start with a dot or whose length is zero never
                            // qualify.
                            if (!name.startsWith(".") && file.length() != 0) {
                                matches = true;
                                for (int i = 0; i < extensionList.size(); i++) {
                                    if (name.endsWith(extensionList.get(i))) {
                                        matches = false;
                                        break;
                                    }
                                }
                            }
                        }
                        String parent = file.getParent();
                        // Folders are keyed by parent path, while the label and count come from
                        // bucketName, so two directories sharing a bucket name give two entries.
                        boolean newFolder = parentFolders.isEmpty() || !parentFolders.contains(parent);
                        if (newFolder && matches) {
                            parentFolders.add(file.getParent());
                            // The first qualifying file in a folder fixes its thumbnail path and
                            // date; later files in the same folder are skipped. Any exception on a
                            // row drops only that row.
                            loaded.add(MediaUtils.createMediaItem(bucketName, path, dateModified, MediaUtils.formatDate(dateModified), MediaUtils.getAlbumCount(VideoSelectionActivity_A.this, bucketName)));
                        }
                    }
                } catch (Exception unused) {
                }
            }
            query.close();
            // Folder entries are sorted on "timestamp" before the combined entry is inserted at
            // index 0, so that entry always stays first.
            Collections.sort(loaded, new MapComparator("timestamp", "dsc"));
            Cursor query2 = VideoSelectionActivity_A.this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_modified"}, null, null, null);
            // Only the first readable video becomes the "All Videos" entry
            boolean addAllEntry = true;
            // If reading a row throws, the loop tries the next row; it stops after the first row
            // added.
            while (query2.moveToNext() && addAllEntry) {
                try {
                    String path = query2.getString(query2.getColumnIndexOrThrow("_data"));
                    String dateModified = query2.getString(query2.getColumnIndexOrThrow("date_modified"));
                    // The combined entry carries the marker album name and a fixed count of "1".
                    loaded.add(0, MediaUtils.createMediaItem("0All1PhotosVimory0000", path, dateModified, MediaUtils.formatDate(dateModified), "1"));
                    addAllEntry = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            query2.close();
            // The returned string is only cast in onPostExecute and otherwise unused.
            return " ";
        }

        public void onPostExecute(Object obj) {
            String str = (String) obj;
            VideoSelectionActivity_A activity = VideoSelectionActivity_A.this;
            // The loaded list replaces albums here, on the UI thread, so the list that an adapter
            // shows never changes under it.
            activity.albums = this.loaded;
            try {
                activity.albumList.setAdapter(activity.new AlbumListAdapter(activity, activity.albums));
                Parcelable parcelable = activity.listState;
                if (parcelable != null) {
                    activity.albumList.onRestoreInstanceState(parcelable);
                }
            } catch (Exception unused) {
            }
            // With at least one video on the device the combined entry exists, so the button
            // appears; an empty list shows the no-photos message instead.
            if (VideoSelectionActivity_A.this.albums.size() >= 1) {
                VideoSelectionActivity_A.this.albumButton.setVisibility(View.VISIBLE);
                VideoSelectionActivity_A.this.noPhotosMessage.setVisibility(View.GONE);
                return;
            }
            VideoSelectionActivity_A.this.noPhotosMessage.setVisibility(View.VISIBLE);
            VideoSelectionActivity_A.this.albumButton.setVisibility(View.GONE);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the videos of the album in albumName and installs them in the grid; animateOnLoad is
     * true only when the load follows an album pick from the list.
     */
    public class VideoLoadTask extends AsyncTask {

        public boolean animateOnLoad;
        public ArrayList<HashMap<String, String>> videos = new ArrayList<>();

        public VideoLoadTask(boolean needsAnimation) {
            this.animateOnLoad = needsAnimation;
        }

        public Object doInBackground(Object[] params) {
            Cursor cursor;
            Uri EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_data", "bucket_display_name", "date_modified"};
            // The marker name selects every video; any other name filters by bucket_display_name
            // through a bound argument.
            if (VideoSelectionActivity_A.this.albumName.equals("0All1PhotosVimory0000")) {
                // Rows come ascending by date_added and are reversed once the loop ends, so the
                // newest video is first in the grid.
                cursor = VideoSelectionActivity_A.this.getContentResolver().query(EXTERNAL_CONTENT_URI, projection, null, null, "date_added");
            } else {
                cursor = VideoSelectionActivity_A.this.getContentResolver().query(EXTERNAL_CONTENT_URI, projection, "bucket_display_name = ?", new String[]{VideoSelectionActivity_A.this.albumName}, "date_added");
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String dateModified = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                try {
                    // A row whose item cannot be built is skipped; the fifth value is null because
                    // grid cells need no count.
                    videos.add(MediaUtils.createMediaItem(bucketName, path, dateModified, MediaUtils.formatDate(dateModified), null));
                } catch (Exception unused) {
                }
            }
            cursor.close();
            Collections.reverse(videos);

            // The null result is cast to String in onPostExecute, which a null survives.
            return null;
        }

        public void onPostExecute(Object obj) {
            String str = (String) obj;
            VideoSelectionActivity_A activity = VideoSelectionActivity_A.this;

            // A new adapter replaces the old one on every load, then any saved scroll position is
            // reapplied.
            photosGrid.setAdapter(activity.new VideoGridAdapter(activity, this.videos));
            Parcelable parcelable = gridState;
            if (parcelable != null) {
                photosGrid.onRestoreInstanceState(parcelable);
            }
            // After an album pick this slides the list away, and the toggle's end listener sets
            // ready again, which the click handler had cleared.
            if (this.animateOnLoad) {
                VideoSelectionActivity_A.this.toggleAlbumList();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The second animation starts from the first one's end listener, so a tap takes 180 ms in all,
     * and fillAfter holds each final scale.
     */
    public void runGalleryItemClickAnimation(final View view) {
        // A pivot of 0.5 relative to the view itself scales around the centre. The view shrinks to
        // 90% in 90 ms and then returns.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(90);
        final ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setFillAfter(true);
        scaleAnimation2.setDuration(90);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                view.startAnimation(scaleAnimation2);
            }
        });
        view.startAnimation(scaleAnimation);
    }

    /**
     * Finishing goes through the overridden finish, so the back key also releases resources.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Clears the temp and cache folders, sets up ads, the album controls and the grid; loading
     * data is left to onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_selection);

        prefs = new AppPreferences(this);
        // The "everything_fresh_start" flag is written with commit, which stores it synchronously
        // before the folders are deleted.
        prefs.editor.putBoolean("everything_fresh_start", true);
        prefs.editor.commit();
        MediaUtils.deleteFolder(new File(MediaUtils.getTempFolderPath(this)));
        MediaUtils.deleteFolder(new File(MediaUtils.getCacheFolderPath(this)));

        rootView = findViewById(R.id.photo_selection_activity_root);
        // Full-screen flags hide the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The static lists are rebuilt here because releaseResources sets them to null.
        viewCache = new ArrayList<>();
        bitmapCache = new ArrayList<>();
        pathCache = new ArrayList<>();

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs first, and the interstitial is shown afterwards only if one has
                // already loaded.
                finish();
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });


        final FrameLayout adFrameLayout = findViewById(R.id.native_ad_layout);
        // The native ad is drawn into native_ad_layout by NativeAdListener once it loads.
        nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new NativeAdListener(this, adFrameLayout));
        nativeAdLoader.loadAd();

        // This activity is the listener, so onAdHidden can load the next interstitial.
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(this);
        interstitialAd.loadAd();



        screen = new ScreenInfo(this);


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        options.inDither = false;
        // Starting with the marker name makes the first grid load show every video.
        albumName = "0All1PhotosVimory0000";
        noPhotosMessage = findViewById(R.id.no_photos_message);
        albumNameText = findViewById(R.id.album_name);
        albumToggle = findViewById(R.id.album_toggle);
        albumButton = findViewById(R.id.album_button);
        albumNameText.setText("All Videos");
        albumButton.setOnTouchListener(new PressEffectTouchListener());
        // Stays hidden until AlbumLoadTask finds at least one entry.
        albumButton.setVisibility(View.GONE);
        albumButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if (VideoSelectionActivity_A.this.ready) {
                    VideoSelectionActivity_A.this.ready = false;
                    // Before the list slides in, its adapter is rebuilt from the latest albums and
                    // its scroll position restored.
                    if (VideoSelectionActivity_A.this.albumListShown) {
                        try {
                            VideoSelectionActivity_A.this.albumList.setAdapter(new AlbumListAdapter(VideoSelectionActivity_A.this, VideoSelectionActivity_A.this.albums));
                            if (VideoSelectionActivity_A.this.listState != null) {
                                VideoSelectionActivity_A.this.albumList.onRestoreInstanceState(VideoSelectionActivity_A.this.listState);
                            }
                        } catch (Exception unused) {
                        }
                    }
                    VideoSelectionActivity_A.this.toggleAlbumList();
                }
                // The interstitial check runs on every tap, including taps the ready guard
                // ignored.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });


        gridListHolder = findViewById(R.id.photos_grid_list_holder);
        // post runs after layout, so getHeight returns the measured height; a 1500 px holder gives
        // listOffset 1503.
        gridListHolder.post(new Runnable() {

            public void run() {
                listOffset = (float) (gridListHolder.getHeight() +  3);
            }
        });

        albumList = findViewById(R.id.photo_album_list);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (VideoSelectionActivity_A.this.ready) {
                    VideoSelectionActivity_A.this.ready = false;
                    // The label comes from the row text, so the combined entry shows "All Videos"
                    // while albumName takes the raw marker name.
                    albumNameText.setText(((TextView) view.findViewById(R.id.list_row_tv)).getText().toString());
                    albumName = albums.get(i).get("album_name");
                    gridState = null;
                    // ready stays false until the load finishes and its toggle animation ends.
                    new VideoLoadTask(true).execute(new String[0]);
                }
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
        photosGrid = findViewById(R.id.photos_grid_view);
        photosGrid.setNumColumns(columnCount);
        // screen.size.x is divided by columnCount in integer arithmetic, so the remainder is
        // dropped.
        thumbnailSize = screen.size.x / columnCount;

        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                String str;
                // The path is null when the grid has no adapter, and decodeFile then receives
                // null.
                VideoGridAdapter videoGridAdapter = (VideoGridAdapter) photosGrid.getAdapter();
                if (videoGridAdapter != null) {
                    str = videoGridAdapter.data.get(i).get("path");

                } else {
                    str = null;
                }
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // inJustDecodeBounds reads only the bounds into options and builds no bitmap.
                    BitmapFactory.decodeFile(str, options);
                    // The press animation plays only once the cell's thumbnail has loaded; any
                    // exception here shows the unusable-file toast instead.
                    if (((ImageView) view.findViewById(R.id.galleryImage)).getDrawable() != null) {
                        runGalleryItemClickAnimation(view);
                    }
                } catch (Exception e) {

                    Log.e("eeeeeeeeeeeeeee","222............   "+e);
                    Toast.makeText(VideoSelectionActivity_A.this, "This file is unusable, please try with another one", Toast.LENGTH_LONG).show();
                }

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });

        TextView textView = findViewById(R.id.texttt);


    }

    /**
     * Only request 101 is handled here; other codes go to super, with any exception swallowed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            try {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception unused) {
            }
        } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // On API 23 and later, when the system would not show a rationale, a dialog offers the
            // app settings screen; otherwise a toast explains the denial.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                final VideoSelectionActivity_A activity = this;


                DialogCallback settingsCallback = new DialogCallback() {
                    public void onButtonClick(int button) {
                        // Only button code 1 opens settings; any other code closes the dialog
                        // without action.
                        if (button == 1) {
                            Context context = activity;
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory("android.intent.category.DEFAULT");
                            // The package URI opens this app's own details page.
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            // The settings screen opens outside this task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            context.startActivity(intent);
                        }
                    }
                };

                // The dialog is kept in a static MediaUtils field so a second one is not stacked
                // while one is showing.
                Dialog dialog = MediaUtils.permissionDialog;
                if (dialog == null || !dialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("You must allow Clipora to take pictures and record video from Settings");
                    PositiveButtonListener positiveListener = new PositiveButtonListener(settingsCallback);
                    builder.setPositiveButton("Settings", positiveListener);
                    NegativeButtonListener negativeListener = new NegativeButtonListener(settingsCallback);
                    builder.setNegativeButton("Cancel", negativeListener);
                    MediaUtils.permissionDialog = builder.create();
                    MediaUtils.permissionDialog.setOnShowListener(new DialogShowListener());
                    MediaUtils.permissionDialog.show();

                }
            } else {
                Toast.makeText(this, "You must allow Clipora to take pictures and record video", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both storage permissions must be granted, or the screen closes. When they are, every
        // resume reloads the albums and the grid.
        boolean granted = (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) ;
        if (granted) {
            new AlbumLoadTask().execute(new String[0]);
            new VideoLoadTask(false).execute(new String[0]);

            if (!resultReceived) {
                viewCache.size();
                bitmapCache.size();
            }
            // Clearing the flag here limits a request-201 result to the resume that follows it.
            resultReceived = false;
            return;
        }
        // Without both permissions the screen closes, and finish releases its resources.
        finish();
    }

    /**
     * Deletes the temp and cache folders, empties and nulls the static lists, then sets cleared so
     * later calls do nothing.
     */
    public final void releaseResources() {
        if (!cleared) {
            MediaUtils.deleteFolder(new File(MediaUtils.getTempFolderPath(this)));
            MediaUtils.deleteFolder(new File(MediaUtils.getCacheFolderPath(this)));
            if (viewCache != null) {
                viewCache.clear();
                viewCache = null;
            }
            if (pathCache != null) {
                pathCache.clear();
                pathCache = null;
            }
            if (bitmapCache != null) {
                bitmapCache.clear();
                bitmapCache = null;
            }
            cleared = true;
        }
    }

    /**
     * Saves the list's scroll state, then slides the list vertically over 400 ms and spins the
     * toggle arrow over 200 ms. With listOffset 1503, bringing the list in moves Y from 1503 to 0
     * and turns the arrow from 0 to 180 degrees; sending it away moves Y from 0 to 1503 and turns
     * it from 180 to 360.
     */
    public void toggleAlbumList() {
        float startY;
        float endY;
        float fromDegrees;
        float toDegrees;
        this.listState = this.albumList.onSaveInstanceState();
        if (this.albumListShown) {
            startY = this.listOffset;
            endY = 0.0f;
            fromDegrees = 0.0f;
            toDegrees = 180.0f;
        } else {
            startY = 0.0f;
            endY = this.listOffset;
            fromDegrees = 180.0f;
            toDegrees = 360.0f;
        }
        // The animator runs from 0 to 1 eased by DecelerateInterpolator(2), and the update
        // listener maps that fraction onto the Y range.
        ValueAnimator listAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        listAnimator.setDuration(400);
        listAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        final float fromY = startY;
        final float toY = endY;
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Y = fromY + (toY - fromY) * fraction; from 1503 to 0 at fraction 0.5 gives Y =
                // 751.5.
                VideoSelectionActivity_A.this.albumList.setY(fromY + (toY - fromY) * ((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        };
        listAnimator.addUpdateListener(updateListener);
        AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                VideoSelectionActivity_A activity = VideoSelectionActivity_A.this;
                // The assignment flips albumListShown and tests the new value; true means the list
                // has just slid out, so it is hidden.
                if(activity.albumListShown = !activity.albumListShown) {
                    VideoSelectionActivity_A.this.albumList.setVisibility(View.GONE);
                }
                VideoSelectionActivity_A.this.ready = true;
                super.onAnimationEnd(animator);
            }
        };
        listAnimator.addListener(endListener);
        // The list is made visible before the animation starts so the slide-in can be seen.
        this.albumList.setVisibility(View.VISIBLE);
        listAnimator.start();
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        // fillAfter keeps the arrow at its final angle after the rotation ends.
        rotateAnimation.setFillAfter(true);
        this.albumToggle.startAnimation(rotateAnimation);
    }

    @Override
    public void finish() {
        releaseResources();
        super.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 201 sets the flag.
        if (requestCode == 201) {
            this.resultReceived = true;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * A new interstitial is loaded as soon as one is closed, so later taps can show another.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }


    /**
     * releaseResources does nothing here if finish already ran it.
     */
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Returns true to report the navigation as handled after finishing.
     */
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    public void onPause() {
        // The saved grid position is reapplied when the next resume's VideoLoadTask installs its
        // adapter.
        this.gridState = this.photosGrid.onSaveInstanceState();
        super.onPause();
    }

    // Loads the file as a bitmap thumbnail, at most 200px square, and whitens the view's background once loaded
    public void loadThumbnail(final String path, final ImageView imageView) {
        try {

            RequestOptions bitmapTransform = new RequestOptions();
            int min = this.thumbnailSize;
            if (min > 200) {
                min = 200;
            }
            bitmapTransform.override(min, min);
            bitmapTransform.centerCrop();
            bitmapTransform.diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestManager requestManager = Glide.with(this);
            requestManager.asBitmap().load(new File(path)).apply(bitmapTransform).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.setBackgroundColor(Color.WHITE);

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } catch (Exception unused) {
        }
    }
}
