/*
 * Connects a Transcoder export to VideoMainActivity. onFrame runs on the export's thread inside
 * TranscodeTask's frame loop, just before each frame is drawn, so the effect is set on the same
 * filter the export draws with. The end callbacks switch to the UI thread, because starting
 * activities, toasts and view changes must run there.
 */
package d.glitch.app.editor.callback;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;
import com.qualano.glitchvideo.glitchvideomaker.activity.VideoPlayActivity;
import com.videoeditorstar.starmaker.video.R;

import d.glitch.video.compose.Transcoder;
import d.glitch.video.filter.GlitchFilter;

/**
 * Puts the timeline's effect on the export's filter at each frame's time, and opens the saved
 * video in the player, or goes back to editing when the export fails.
 */
public class ExportProgressListener implements Transcoder.Listener {
    public VideoMainActivity editor;
    public GlitchFilter filter;

    public ExportProgressListener(VideoMainActivity editor, GlitchFilter filter) {
        this.editor = editor;
        this.filter = filter;
    }

    @Override
    public void onFrame(long timeMs) {
        // timeMs is the source's presentation time, not an offset from the trim start; e.g. a
        // frame at 3 500 000 µs arrives as 3500.
        editor.applyEffectsAtTime(filter, timeMs);
    }

    @Override
    public void onCompleted() {
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(editor, VideoPlayActivity.class);
                // Same "pathVideo" key that MyCreationAdapter uses to open the player.
                intent.putExtra("pathVideo", editor.outputPath);
                editor.startActivity(intent);
                // Finishing the editor keeps Back from returning to it after a completed save.
                editor.finish();
            }
        });
    }

    @Override
    public void onFailed(final Exception e) {
        editor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(editor, "Saving failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                // Clears the saving flag and sets the ticker back to message 1, so ProgressHandler
                // resumes moving the timeline and the preview effect.
                editor.isSaving = false;
                editor.ticker.what = 1;
                editor.findViewById(R.id.saveLoadingView).setVisibility(View.GONE);
            }
        });
    }
}
