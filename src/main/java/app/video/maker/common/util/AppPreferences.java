/*
 * Opens the private "app_preferences" store with one editor. Changes made through editor persist
 * only after apply or commit.
 */
package app.video.maker.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
