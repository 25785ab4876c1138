/*
 * A single-constant enum naming how frames are fitted to output.
 */
package d.glitch.video.option;

/**
 * NOSCALE: the frame fills the output, and the filter's scale fits the video into it.
 */
public enum ScaleMode {
    NOSCALE
}
