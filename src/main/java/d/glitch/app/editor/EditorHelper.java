/*
 * Static editor helpers. One shared Random supplies numbers and noise arrays for the glitch
 * effects. showVolumeControls rebuilds the editor's buttonEffectContainer row with two SeekBars,
 * which set the video and music players' volumes directly as they move.
 */
package d.glitch.app.editor;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.qualano.glitchvideo.glitchvideomaker.activity.VideoMainActivity;
import com.videoeditorstar.starmaker.video.R;

import java.util.Random;

import d.glitch.app.editor.listener.PlayerCallback;

/**
 * The editor's helper: random values for the glitch effects, and the volume controls.
 */
public class EditorHelper {
    public static Random random = new Random();

    /** A random number in [lo, hi). */
    public static double randomBetween(double lo, double hi) {
        // Example: lo 2, hi 5 and nextDouble 0.5 give 3.5. If hi is below lo, the result falls in
        // (hi, lo].
        return lo + random.nextDouble() * (hi - lo);
    }

    /** 120 random values in [0, 1). */
    public static float[] randomNoise() {
        float[] noise = new float[120];
        for (int i = 0; i < noise.length; i++) {
            noise[i] = random.nextFloat();
        }
        return noise;
    }

    /** 120 random values in [-1, 1). */
    public static float[] randomSignedNoise() {
        float[] noise = new float[120];
        for (int i = 0; i < noise.length; i++) {
            // nextFloat in [0, 1) is doubled, then shifted down by one; e.g. 0.25 becomes -0.5.
            noise[i] = random.nextFloat() * 2f - 1f;
        }
        return noise;
    }

    /**
     * Fills the editor's button row with two volume controls, 0 to 100: the video's own sound and
     * the music. The callback is always the editor.
     */
    public static void showVolumeControls(Context context, PlayerCallback callback) {
        // Throws ClassCastException if the callback is not a VideoMainActivity.
        VideoMainActivity editor = (VideoMainActivity) callback;
        LinearLayout container = editor.findViewById(R.id.buttonEffectContainer);
        // Clearing first lets repeated calls replace the controls instead of adding more.
        container.removeAllViews();
        addVolumeControl(context, container, "Video", editor.videoPlayer);
        // audioPlayer must not be null here, because addVolumeControl calls getVolume on the
        // player straight away.
        addVolumeControl(context, container, "Music", editor.audioPlayer);
    }

    public static void addVolumeControl(Context context, LinearLayout container, String label, final ExoPlayer player) {
        LinearLayout control = new LinearLayout(context);
        control.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(label);
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        // Volume 0 to 1 becomes progress 0 to 100; e.g. 0.37 gives 37.
        bar.setProgress(Math.round(player.getVolume() * 100f));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs when progress is set in code, since fromUser is ignored; progress 50
                // sets volume 0.5.
                player.setVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        control.addView(text);
        control.addView(bar);
        // Width 0 with weight 1 splits the row equally between the two controls.
        container.addView(control, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
