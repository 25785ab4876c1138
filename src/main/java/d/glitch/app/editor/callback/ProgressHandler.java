/*
 * A Handler tied to the main looper that reads and updates the editor's players, timeline and clip
 * list directly. Each message other than 1 returns at once.
 */
package d.glitch.app.editor.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;
import com.videoeditorstar.starmaker.video.R;

/**
 * The editor's ticker lands here every 10 ms. Message 1: the timeline follows the playing video,
 * playback stops at the first clip's trim end, and the preview's filter takes the effect at the
 * timeline's time. Message 3 (a save runs): nothing moves.
 */
public class ProgressHandler extends Handler {
    public VideoMainActivity editor;

    public ProgressHandler(VideoMainActivity editor) {
        // Bound to the main looper so it may touch views and players whichever thread creates it.
        super(Looper.getMainLooper());
        this.editor = editor;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        if (editor.videoPlayer.isPlaying()) {
            editor.timelineView.setCurrentTime(editor.videoPlayer.getCurrentPosition());
            // Example: trim end 8000 ms and position 8010 ms pause playback and show the play
            // button again.
            if (editor.timelineView.currentTime >= editor.mediaList.get(0).trimEnd) {
                editor.pausePlayers();
                editor.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
            }
        }
        // Runs while paused too, so a seek made while paused still updates the preview's effect.
        editor.applyEffectsAtTime(editor.glFilter, editor.timelineView.currentTime);
        editor.timelineView.invalidate();
    }
}
