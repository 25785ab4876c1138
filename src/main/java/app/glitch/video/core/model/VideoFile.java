/*
 * A saved video as listed in My Creation. Every field, size and duration included, is display text
 * stored exactly as given.
 */
package app.glitch.video.core.model;

public class VideoFile {
    public String name;
    public String size;
    public String path;
    public String date;
    public String duration;

    public VideoFile(String name, String size, String path, String date, String duration) {
        this.name = name;
        this.size = size;
        this.path = path;
        this.date = date;
        this.duration = duration;
    }
}
