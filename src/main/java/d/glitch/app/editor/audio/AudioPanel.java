/*
 * Declares the callbacks the editor gets from the audio panel; AudioPanel itself holds no state.
 */
package d.glitch.app.editor.audio;

import android.widget.ImageButton;

import d.glitch.app.editor.audio.model.AudioItem;

public class AudioPanel {
    /**
     * What the audio panel tells the editor: a track previewed, a track chosen, the music dropped.
     */
    public interface Listener {
        void onAudioSelected(AudioItem item, ImageButton button);

        void onAudioDownloadComplete(AudioItem item);

        void onAudioStopped();
    }
}
