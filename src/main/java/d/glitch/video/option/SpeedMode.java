/*
 * A single-constant enum naming how export timing is treated.
 */
package d.glitch.video.option;

/**
 * NORMAL: frame and sample times are kept as they are.
 */
public enum SpeedMode {
    NORMAL
}
