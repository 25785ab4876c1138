/*
 * A device video in the picker grid: its file path and ready-made duration text.
 */
package app.glitch.video.core.model;

public class VideoEntry {
    public String path;
    public String duration;
}
