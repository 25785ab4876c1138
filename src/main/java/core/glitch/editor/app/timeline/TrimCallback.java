/*
 * Only stores the two players and a flag; the TimelineCallback interface it implements declares no
 * methods. wasPlaying starts false.
 */
package core.glitch.editor.app.timeline;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The players that a timeline drag pauses and seeks: the video and, once music is attached, its
 * audio (audioPlayer, else null). wasPlaying keeps whether the video was playing when the drag
 * began.
 */
public class TrimCallback implements TimelineCallback {
    public ExoPlayer videoPlayer;
    public ExoPlayer audioPlayer;
    public boolean wasPlaying;

    public TrimCallback(ExoPlayer videoPlayer, ExoPlayer audioPlayer) {
        this.videoPlayer = videoPlayer;
        this.audioPlayer = audioPlayer;
    }
}
