/*
 * The size is read once, at construction, and does not follow later rotations.
 */
package app.video.maker.common.util;

import android.app.Activity;
import android.graphics.Point;

/**
 * The display size in pixels.
 */
public class ScreenInfo {
    public Point size = new Point();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getSize(size);
    }
}
