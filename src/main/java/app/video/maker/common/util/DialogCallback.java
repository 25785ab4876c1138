/*
 * Sent by PositiveButtonListener as 1 and by NegativeButtonListener as 0.
 */
package app.video.maker.common.util;

/**
 * Hears which dialog button was pressed: 1 positive, 0 negative.
 */
public interface DialogCallback {
    void onButtonClick(int button);
}
