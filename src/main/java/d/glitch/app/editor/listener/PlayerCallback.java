package d.glitch.app.editor.listener;

/**
 * Implemented by the editor, which the helpers that take this type use.
 */
public interface PlayerCallback {
}
