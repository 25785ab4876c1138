/*
 * A touch listener that gives any view a half-transparent pressed state without taking over its
 * clicks.
 */
package app.video.maker.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the view while it is pressed; the touch goes on to the click listener.
 */
public class PressEffectTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        // Leaving the event unconsumed lets the view's own click handling still run.
        return false;
    }
}
