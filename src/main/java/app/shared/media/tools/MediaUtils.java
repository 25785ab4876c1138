/*
 * Static media helpers: they build album records as string maps, format MediaStore dates, count
 * videos per bucket, delete folder trees, and give paths inside the app's private files and cache
 * folders. Album records keep every value as a string, counts included, and MapComparator sorts
 * such maps by parsing these strings as numbers.
 */
package app.shared.media.tools;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MediaUtils {
    /** The one permission dialog, kept so that a second denial does not stack another. */
    public static Dialog permissionDialog;

    /**
     * The keys are fixed strings that readers must match: album_name, path, timestamp, date and
     * count.
     */
    public static HashMap<String, String> createMediaItem(String albumName, String path, String timestamp, String date, String count) {
        HashMap<String, String> item = new HashMap<>();
        item.put("album_name", albumName);
        item.put("path", path);
        item.put("timestamp", timestamp);
        item.put("date", date);
        item.put("count", count);
        return item;
    }

    /** The text holds seconds since the epoch, as MediaStore's date_modified does. */
    public static String formatDate(String seconds) {
        // Example: "86400" becomes 86 400 000 ms, which is 02 Jan 1970 in UTC; the default locale
        // and time zone decide the output. Text that is not a whole number throws
        // NumberFormatException.
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(Long.parseLong(seconds) * 1000L));
    }

    public static String getAlbumCount(Context context, String bucket) {
        // Only _data is projected, because only the row count is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "bucket_display_name = ?", new String[]{bucket}, null);
        // A null cursor counts as zero videos.
        if (cursor == null) {
            return "0";
        }
        int count = cursor.getCount();
        cursor.close();
        return String.valueOf(count);
    }

    public static void deleteFolder(File folder) {
        // listFiles gives null for a plain file or an unreadable folder, so the recursion stops
        // there. Children are deleted first because a non-empty folder cannot be deleted. The
        // results of delete are not checked.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        folder.delete();
    }

    public static String getTempFolderPath(Context context) {
        // Only builds the path; the folder is not created here.
        return new File(context.getFilesDir(), "temp").getAbsolutePath();
    }

    public static String getCacheFolderPath(Context context) {
        return new File(context.getCacheDir(), "media_cache").getAbsolutePath();
    }
}
