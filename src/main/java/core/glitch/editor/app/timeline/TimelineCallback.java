package core.glitch.editor.app.timeline;

/**
 * What the timeline view hands its drags to.
 */
public interface TimelineCallback {
}
