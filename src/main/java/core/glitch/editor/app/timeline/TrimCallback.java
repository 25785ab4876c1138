package core.glitch.editor.app.timeline;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The players that a timeline drag pauses and seeks: the video and, once music is attached, its
 * audio (endTrack, else null). wasLocked keeps whether the video was playing when the drag began.
 */
public class TrimCallback implements TimelineCallback {
    public ExoPlayer startTrack;
    public ExoPlayer endTrack;
    public boolean wasLocked;

    public TrimCallback(ExoPlayer startTrack, ExoPlayer endTrack) {
        this.startTrack = startTrack;
        this.endTrack = endTrack;
    }
}
