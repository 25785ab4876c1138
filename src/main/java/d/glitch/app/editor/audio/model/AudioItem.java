/*
 * A track the audio panel offers, known only by its Uri.
 */
package d.glitch.app.editor.audio.model;

import android.net.Uri;

public class AudioItem {
    public Uri url;
}
