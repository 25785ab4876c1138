/*
 * A mutable clip record. Only context and id are set at construction; the times start at 0 and
 * thumbnail at null until they are assigned.
 */
package d.glitch.app.editor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A video on the timeline: where it starts there, its trimmed range and its frame strip, in ms.
 */
public class VideoClip {
    public Context context;
    public String id;
    public Uri uri;
    public long timelineStart;
    public long trimStart;
    public long trimEnd;
    public long duration;
    public Bitmap thumbnail;

    public VideoClip(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The frame scaled to the strip's 200 px height, its ratio kept. */
    public Bitmap processFrame(Bitmap frame) {
        // Example: a 1920×1080 frame gives width round(1920×200/1080) = 356 at height 200. The
        // minimum of 1 keeps very tall frames from getting width 0, which createScaledBitmap
        // rejects.
        int width = Math.max(1, Math.round(frame.getWidth() * 200f / frame.getHeight()));
        return Bitmap.createScaledBitmap(frame, width, 200, true);
    }
}
