/*
 * Forwards any click to the callback as 0 and ignores which button Android reports, so it must be
 * set only as the negative button.
 */
package app.video.maker.common.util;

import android.content.DialogInterface;

public class NegativeButtonListener implements DialogInterface.OnClickListener {
    public DialogCallback callback;

    public NegativeButtonListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onButtonClick(0);
    }
}
