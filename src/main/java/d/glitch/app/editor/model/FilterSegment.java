/*
 * Plain holder whose values are stored as given, with no check that start is at most end.
 */
package d.glitch.app.editor.model;

/**
 * An effect number applied on the timeline between start and end, in ms.
 */
public class FilterSegment {
    public int effect;
    public long start;
    public long end;

    public FilterSegment(int effect, long start, long end) {
        this.effect = effect;
        this.start = start;
        this.end = end;
    }
}
