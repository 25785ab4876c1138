/*
 * A plain holder for the settings of one export: the constructor fills source, outputPath, context
 * and audio, and every other setting is a public field written directly, with mode and speedMode
 * starting as NOSCALE and NORMAL.
 */
package d.glitch.video.compose;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

import java.util.concurrent.ExecutorService;

import d.glitch.video.filter.GlitchFilter;
import d.glitch.video.option.ScaleMode;
import d.glitch.video.option.SpeedMode;

/**
 * One export: the source's range startMs..endMs drawn through filter at outputSize into an MP4 at
 * outputPath, with the audio file's sound, or the source's when there is none.
 */
public class Transcoder {
    public Uri source;
    public String outputPath;
    public Context context;
    public Uri audio;
    public Size outputSize;
    public ScaleMode mode = ScaleMode.NOSCALE;
    public SpeedMode speedMode = SpeedMode.NORMAL;
    public GlitchFilter filter;
    /**
     * Bounds in milliseconds of source time, the same clock that Listener.onFrame reports, so a
     * progress value can be derived as (timeMs - startMs) / (endMs - startMs).
     */
    public long startMs;
    public long endMs;
    public Listener listener;
    public ExecutorService executor;

    public Transcoder(Uri source, String outputPath, Context context, Uri audio) {
        this.source = source;
        this.outputPath = outputPath;
        this.context = context;
        this.audio = audio;
    }

    /** Called on the export's thread. */
    public interface Listener {
        /** Before the frame at this source time (ms) is drawn. */
        void onFrame(long timeMs);

        void onCompleted();

        void onFailed(Exception e);
    }
}
