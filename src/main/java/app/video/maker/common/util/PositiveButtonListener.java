package app.video.maker.common.util;

import android.content.DialogInterface;

/**
 * Forwards any click to the callback as 1 and ignores which button Android reports, so it must be
 * set only as the positive button.
 */
public class PositiveButtonListener implements DialogInterface.OnClickListener {
    public DialogCallback callback;

    public PositiveButtonListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onButtonClick(1);
    }
}
