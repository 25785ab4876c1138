/*
 * Serves rows that a test adds as a content provider registered under the media authority. query
 * filters by bucket, sorts, and projects the rows into a MatrixCursor, while the write methods do
 * nothing.
 */
package com.qualano.glitchvideo.glitchvideomaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's media store in tests: rows that a test adds, answered for MediaStore's authority with
 * the query's projection, its bucket selection and its sort column (ascending).
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * This list is static and shared by every provider instance, which is why register clears it.
     */
    public static List<Map<String, Object>> rows = new ArrayList<>();

    /**
     * Clearing the rows first keeps one test's rows out of the next test's queries.
     */
    public static void register() {
        rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Column names and values, in turn. */
    public static void add(Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        rows.add(row);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Any non-null selection is treated as an equality test on bucket_display_name against
            // args[0]; the selection's text is never parsed.
            if (selection == null || row.get("bucket_display_name").equals(args[0])) {
                found.add(row);
            }
        }
        if (sortOrder != null) {
            // Only the first word is used, so a sort order of "date_added DESC" still sorts
            // ascending by date_added.
            final String column = sortOrder.split(" ")[0];
            found.sort((a, b) -> ((Comparable<Object>) a.get(column)).compareTo(b.get(column)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Projected columns that a row lacks come back as null in the cursor.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
